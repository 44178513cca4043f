package com.zenvitec.locker;

public enum AutoplayState {
    AutoPlay,
    AutoPlayOnWIFI,
    NotAllowed,
    Unknown
}
