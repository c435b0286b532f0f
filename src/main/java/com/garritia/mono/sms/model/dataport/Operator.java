package com.garritia.mono.sms.model.dataport;

import java.util.Arrays;

/**
 * Operator a Dataport account sends through, as named in the Dataport sms settings.
 */
public enum Operator {
    TURKCELL,
    VODAFONE,
    TURKTELEKOM;

    /**
     * @throws IllegalArgumentException when no operator has that name
     */
    public static Operator fromValue(String value) {
        return Arrays.stream(values())
                .filter(operator -> operator.name().equalsIgnoreCase(value))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("" + value));
    }
}
