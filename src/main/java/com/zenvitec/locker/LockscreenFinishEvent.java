package com.zenvitec.locker;

public class LockscreenFinishEvent {
}
