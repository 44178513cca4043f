package com.zenvitec.locker;

public class LockscreenStartedEvent {
}
