/*
 * Enum of board widget kinds, each carrying the string that is stored for it.
 */
package com.garritia.mono.dashboard.enums;

import com.garritia.mono.shared.enums.ValueEnum;

/**
 * Kind of widget a board shows on a dashboard.
 */
public enum DashboardType implements ValueEnum<String> {
    CHART("CHART"),
    GAUGE("GAUGE"),
    TABLE("TABLE"),
    MAP("MAP"),
    ALARM("ALARM"),
    TEXT("TEXT"),
    ANIMATION("ANIMATION");

    private final String value;

    DashboardType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * Looks the constant up through ValueEnum.fromValue by its stored string, which for every
     * constant here equals its name.
     */
    public static DashboardType fromString(String value) {
        return ValueEnum.fromValue(value, DashboardType.class);
    }
}
