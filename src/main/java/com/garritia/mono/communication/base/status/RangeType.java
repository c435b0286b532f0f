/*
 * Lists the time windows a statistic can cover: the current or previous hour, day, week, month and
 * year. Each window has the string stored for it and is read back through fromValue.
 */
package com.garritia.mono.communication.base.status;

import com.garritia.mono.shared.converters.BaseEnumConverter;
import com.garritia.mono.shared.enums.ValueEnum;

/**
 * Time range of a statistic.
 */
public enum RangeType implements ValueEnum<String> {
    THIS_HOUR("THIS_HOUR"),
    LAST_HOUR("LAST_HOUR"),
    THIS_DAY("THIS_DAY"),
    LAST_DAY("LAST_DAY"),
    THIS_WEEK("THIS_WEEK"),
    LAST_WEEK("LAST_WEEK"),
    THIS_MONTH("THIS_MONTH"),
    LAST_MONTH("LAST_MONTH"),
    THIS_YEAR("THIS_YEAR"),
    LAST_YEAR("LAST_YEAR");

    private final String value;

    RangeType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    public static RangeType fromValue(String value) {
        return ValueEnum.fromValue(value, RangeType.class);
    }

    public static RangeType fromString(String value) {
        return fromValue(value);
    }

    /**
     * JPA applies this converter automatically to every attribute of this type, converting between
     * the constant and its String value.
     */
    @jakarta.persistence.Converter(autoApply = true)
    public static class Converter extends BaseEnumConverter<RangeType, String> {
        public Converter() {
            super(RangeType.class);
        }
    }
}
