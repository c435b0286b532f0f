/*
 * What a custom menu opens. Each value is the same text as its constant name.
 */
package com.garritia.mono.menu.convert;

import com.garritia.mono.shared.enums.ValueEnum;

/**
 * What a custom menu opens: a link, an uploaded file or a screen of the program.
 */
public enum MenuContentType implements ValueEnum<String> {
    URL("URL"),
    FILE("FILE"),
    ANIMATION("ANIMATION"),
    DASHBOARD("DASHBOARD"),
    REPORT("REPORT");

    private final String value;

    MenuContentType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * Returns whatever ValueEnum.fromValue gives for the text; unlike KeywordType, there is no
     * throwing variant.
     */
    public static MenuContentType fromValue(String value) {
        return ValueEnum.fromValue(value, MenuContentType.class);
    }
}
