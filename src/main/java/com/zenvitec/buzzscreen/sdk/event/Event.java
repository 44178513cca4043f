package com.zenvitec.buzzscreen.sdk.event;

/**
 * Something the user did on a campaign that may earn a reward, with its value as a string (for
 * LANDING_PAGE_DURATION the time spent on the landing page in milliseconds).
 */
public class Event {

    public enum EventType {
        LANDING_PAGE_DURATION
    }

    private final EventType type;
    private final String value;

    public Event(EventType type, String value) {
        this.type = type;
        this.value = value;
    }

    public EventType getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
