package com.zenvitec.locker;

public class LockscreenStoppedEvent {
}
