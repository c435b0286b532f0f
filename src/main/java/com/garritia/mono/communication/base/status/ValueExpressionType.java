/*
 * Lists how a variable's value is derived before storage: none, code, expression, script, custom
 * or constant. Each option has the string stored for it and is read back through fromValue.
 */
package com.garritia.mono.communication.base.status;

import com.garritia.mono.shared.converters.BaseEnumConverter;
import com.garritia.mono.shared.enums.ValueEnum;

/**
 * How a variable's value is computed before it is stored.
 */
public enum ValueExpressionType implements ValueEnum<String> {
    NONE("NONE"),
    CODE("CODE"),
    EXPRESSION("EXPRESSION"),
    SCRIPT("SCRIPT"),
    CUSTOM("CUSTOM"),
    CONSTANT("CONSTANT");

    private final String value;

    ValueExpressionType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    public static ValueExpressionType fromValue(String value) {
        return ValueEnum.fromValue(value, ValueExpressionType.class);
    }

    /**
     * Delegates to fromValue with the same input.
     */
    public static ValueExpressionType fromString(String value) {
        return fromValue(value);
    }

    /**
     * This JPA converter is auto-applied, so entity attributes of this type map to their String
     * value without extra annotations.
     */
    @jakarta.persistence.Converter(autoApply = true)
    public static class Converter extends BaseEnumConverter<ValueExpressionType, String> {
        public Converter() {
            super(ValueExpressionType.class);
        }
    }
}
