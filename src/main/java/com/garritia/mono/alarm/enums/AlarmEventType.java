/*
 * Lists the on, off and acknowledge events of a fired alarm, each paired with a lower-case string
 * from getValue.
 */
package com.garritia.mono.alarm.enums;

/**
 * Events in the life of a fired alarm that group scripts and the printer react to.
 */
public enum AlarmEventType {
    ON("on"),
    OFF("off"),
    ACK("ack");

    private final String value;

    AlarmEventType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
