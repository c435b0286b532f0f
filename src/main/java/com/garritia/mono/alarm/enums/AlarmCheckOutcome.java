/*
 * Names which limit or condition a check looked at. Each constant carries a short code, returned
 * by getValue, that is stored as the fired alarm's type.
 */
package com.garritia.mono.alarm.enums;

/**
 * Which limit or condition of an alarm a check has looked at; kept as the fired alarm's type.
 */
public enum AlarmCheckOutcome {
    HIGH_HIGH("HH"),
    HIGH("H"),
    LOW("L"),
    LOW_LOW("LL"),
    SET_POINT("SP"),
    DIGITAL("D"),
    TRIGGERED("C");

    /**
     * Fixed code set in the constructor, such as "HH" for HIGH_HIGH.
     */
    private final String value;

    AlarmCheckOutcome(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
