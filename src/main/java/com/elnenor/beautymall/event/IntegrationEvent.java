package com.elnenor.beautymall.event;

/**
 * EventBus event of the mall's points pages: which page or action (key) and its detail (value),
 * both from MallEventCodes.
 */
public class IntegrationEvent {

    private final String key;
    private final String value;

    public IntegrationEvent(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
