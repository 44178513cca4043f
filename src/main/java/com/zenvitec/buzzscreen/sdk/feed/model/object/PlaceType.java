package com.zenvitec.buzzscreen.sdk.feed.model.object;

/**
 * Where a campaign request is made from; sent as its number under "place_type".
 */
public enum PlaceType {
    UNKNOWN(0),
    FIRST_SCREEN(1),
    ROLLING(2),
    FEED(3);

    private final int value;

    PlaceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
