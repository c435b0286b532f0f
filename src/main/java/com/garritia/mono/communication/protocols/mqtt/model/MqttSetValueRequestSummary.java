/*
 * Holds an immutable pairing of an MQTT variable summary with the value to write to it, and
 * rejects null for either. It also offers a static two-key XOR character transform under several
 * method names, all of which delegate to decode.
 */
package com.garritia.mono.communication.protocols.mqtt.model;

import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueDto;
import com.garritia.mono.config.SecurityConfig;

import java.util.Objects;

public class MqttSetValueRequestSummary {

    private final MqttVariableSummary variableSummary;
    private final Object value;

    public MqttSetValueRequestSummary(MqttVariableSummary variableSummary, Object value) {
        // Objects.requireNonNull throws NullPointerException with the decoded message, so neither
        // getter can ever return null.
        this.variableSummary = Objects.requireNonNull(variableSummary, SecurityConfig.decode(""));
        this.value = Objects.requireNonNull(value, LoggedVariableValueDto.decode(""));
    }

    // Decodes an obfuscated string by XOR-ing its characters from the end with alternating keys
    public static String decode(Object encoded) {
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        // Walks from the last character down, XOR-ing it with 86, the one before with 57, and
        // alternating from there. For three characters, positions 2, 1 and 0 use 86, 57 and 86. A
        // non-String argument fails at the cast.
        int index = length - 1;
        while (index >= 0) {
            chars[index] = (char) (text.charAt(index) ^ 86);
            index--;
            if (index < 0) {
                break;
            }
            chars[index] = (char) (text.charAt(index) ^ 57);
            index--;
        }
        return new String(chars);
    }

    public static String decodeText(String input) { return decode(input); }

    public static String m_UW(String input) { return decode(input); }

    public static String m_hm(String input) { return decode(input); }

    public static String m_ss(String input) { return decode(input); }

    public static String transformText(String input) { return decode(input); }

    public Object getValue() {
        return value;
    }

    public MqttVariableSummary getVariableSummary() {
        return variableSummary;
    }
}
