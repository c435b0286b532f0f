/*
 * Screen edges where a custom menu is placed. Each value equals its constant name, and fromValue
 * delegates to ValueEnum.fromValue.
 */
package com.garritia.mono.menu.convert;

import com.garritia.mono.shared.enums.ValueEnum;

/**
 * Where a custom menu is shown.
 */
public enum MenuPosition implements ValueEnum<String> {
    TOP("TOP"),
    LEFT("LEFT"),
    RIGHT("RIGHT"),
    BOTTOM("BOTTOM");

    private final String value;

    MenuPosition(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    public static MenuPosition fromValue(String value) {
        return ValueEnum.fromValue(value, MenuPosition.class);
    }
}
