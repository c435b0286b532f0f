/*
 * Lists the statistics that can be computed over logged values, each paired with the string stored
 * for it. Lookups by string and the JPA converter both work with that stored string, not with the
 * constant's position.
 */
package com.garritia.mono.communication.base.status;

import com.garritia.mono.shared.converters.BaseEnumConverter;
import com.garritia.mono.shared.enums.ValueEnum;

/**
 * Statistic calculated over logged values.
 */
public enum CalcType implements ValueEnum<String> {
    MIN("MIN"),
    MAX("MAX"),
    AVG("AVG"),
    MEAN("MEAN"),
    SUM("SUM"),
    COUNT("COUNT"),
    FIRST("FIRST"),
    LAST("LAST"),
    MEDIAN("MEDIAN"),
    MODE("MODE"),
    SPREAD("SPREAD"),
    STDDEV("STDDEV"),
    MAX_DIFF("MAX_DIFF"),
    LAST_FIRST_DIFF("LAST_FIRST_DIFF"),
    MIDDLE("MIDDLE");

    private final String value;

    CalcType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    public static CalcType fromValue(String value) {
        return ValueEnum.fromValue(value, CalcType.class);
    }

    public static CalcType fromString(String value) {
        return fromValue(value);
    }

    /**
     * With autoApply set, JPA uses this converter for every entity attribute of this type, with no
     * annotation on each field.
     */
    @jakarta.persistence.Converter(autoApply = true)
    public static class Converter extends BaseEnumConverter<CalcType, String> {
        public Converter() {
            super(CalcType.class);
        }
    }
}
