/*
 * Lists the row periods of a report, each carrying a string value equal to its constant name, and
 * maps stored strings back to constants through ValueEnum.fromValue.
 */
package com.garritia.mono.report.converters;

import com.garritia.mono.shared.enums.ValueEnum;

/**
 * The period of the rows of a report: one row per hour, day, 15 or 30 minutes, or a custom number of minutes.
 */
public enum ReportType implements ValueEnum<String> {
    HOURLY("HOURLY"),
    DAILY("DAILY"),
    EVERY_15_MINUTES("EVERY_15_MINUTES"),
    EVERY_30_MINUTES("EVERY_30_MINUTES"),
    /**
     * The length of this period is not held in the constant; Report keeps a minutes field next to
     * period for it.
     */
    CUSTOM_MINUTES("CUSTOM_MINUTES");

    private final String value;

    ReportType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    public static ReportType fromValue(String value) {
        return ValueEnum.fromValue(value, ReportType.class);
    }
}
