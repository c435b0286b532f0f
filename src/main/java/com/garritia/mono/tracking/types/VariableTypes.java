/*
 * Defines a monitor row's two access modes and parses them from text.
 */
package com.garritia.mono.tracking.types;

/**
 * What a monitor table row does with its variable: shows its value, or also lets the operator write it.
 */
public enum VariableTypes {
    READ,
    WRITE;

    public static VariableTypes fromString(String value) {
        // Trims and upper-cases first, so " write " gives WRITE. Null gives null, and an unknown
        // name throws IllegalArgumentException.
        return value == null ? null : valueOf(value.trim().toUpperCase());
    }
}
