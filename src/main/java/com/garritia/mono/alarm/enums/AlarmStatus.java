/*
 * Two statuses of a fired alarm, each paired with its upper-case string through getValue.
 */
package com.garritia.mono.alarm.enums;

/**
 * Status of a fired alarm.
 */
public enum AlarmStatus {
    ON("ON"),
    OFF("OFF");

    private final String value;

    AlarmStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
