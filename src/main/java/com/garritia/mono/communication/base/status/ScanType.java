/*
 * Gives the two ways a device's read jobs can be scheduled, with stored strings equal to the
 * constant names. Four parse aliases all delegate to fromValue.
 */
package com.garritia.mono.communication.base.status;

import com.garritia.mono.shared.converters.BaseEnumConverter;
import com.garritia.mono.shared.enums.ValueEnum;

/**
 * Scan type of a device: how its read jobs are scheduled.
 */
public enum ScanType implements ValueEnum<String> {
    PERIODIC("PERIODIC"),
    FIXED_DELAY("FIXED_DELAY");

    private final String value;

    ScanType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    public static ScanType fromValue(String value) {
        return ValueEnum.fromValue(value, ScanType.class);
    }

    public static ScanType fromString(String value) {
        return fromValue(value);
    }

    /**
     * parse, parseScanType and fromName are plain aliases of fromValue and differ only in their
     * names.
     */
    public static ScanType parse(String value) {
        return fromValue(value);
    }

    public static ScanType parseScanType(String value) {
        return fromValue(value);
    }

    public static ScanType fromName(String value) {
        return fromValue(value);
    }

    /**
     * Applied by JPA to every ScanType attribute without an annotation on each field.
     */
    @jakarta.persistence.Converter(autoApply = true)
    public static class Converter extends BaseEnumConverter<ScanType, String> {
        public Converter() {
            super(ScanType.class);
        }
    }
}
