/*
 * Two expression languages, each stored as its own name; fromValue turns the stored string back
 * into a constant through ValueEnum.
 */
package com.garritia.mono.animation.converters;

import com.garritia.mono.shared.enums.ValueEnum;

/**
 * Language of the expression of an animation or faceplate element.
 */
public enum ExpressionType implements ValueEnum<String> {
    SCRIPT("SCRIPT"),
    TAG("TAG");

    private final String value;

    ExpressionType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    public static ExpressionType fromValue(String value) {
        return ValueEnum.fromValue(value, ExpressionType.class);
    }

    /**
     * Alias of fromValue, giving the same constant for the same string.
     */
    public static ExpressionType fromString(String value) {
        return fromValue(value);
    }
}
