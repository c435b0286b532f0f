/*
 * Enumerates the value types an MQTT variable can take. Each constant is carried as a string equal
 * to its own name.
 */
package com.garritia.mono.communication.protocols.mqtt.enums;

import com.garritia.mono.shared.enums.ValueEnum;

/**
 * Data type of an MQTT variable (how its payload field is read).
 */
public enum MqttDataType implements ValueEnum<String> {
    BOOLEAN("BOOLEAN"),
    BYTE("BYTE"),
    SHORT("SHORT"),
    INTEGER("INTEGER"),
    LONG("LONG"),
    FLOAT("FLOAT"),
    DOUBLE("DOUBLE"),
    STRING("STRING");

    private final String value;

    MqttDataType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * fromValue, fromString and parse all delegate to the same ValueEnum.fromValue lookup, so all
     * three return the same constant for a given string.
     */
    public static MqttDataType fromValue(String value) {
        return ValueEnum.fromValue(value, MqttDataType.class);
    }

    public static MqttDataType fromString(String value) {
        return ValueEnum.fromValue(value, MqttDataType.class);
    }

    public static MqttDataType parse(String value) {
        return ValueEnum.fromValue(value, MqttDataType.class);
    }
}
