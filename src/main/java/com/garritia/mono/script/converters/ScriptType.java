/*
 * Maps each scheduling mode to a lowercase string, and Jackson uses that string in both directions
 * when writing and reading JSON.
 */
package com.garritia.mono.script.converters;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.garritia.mono.shared.enums.ValueEnum;

/** How a stored script is scheduled. */
public enum ScriptType implements ValueEnum<String> {
    MANUAL("manual"),
    PERIODIC("periodic"),
    DAILY("daily"),
    ONCE("once");

    private final String value;

    ScriptType(String value) {
        this.value = value;
    }

    @JsonValue
    @Override
    public String getValue() {
        return value;
    }

    @JsonCreator
    public static ScriptType fromValue(String value) {
        // The lookup itself is done by ValueEnum.fromValue, and parse below is only another entry
        // point to the same lookup.
        return ValueEnum.fromValue(value, ScriptType.class);
    }

    public static ScriptType parse(String value) {
        return fromValue(value);
    }
}
