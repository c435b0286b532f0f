/*
 * Each constant carries a string equal to its own name, which getValue returns. fromString goes
 * the other way by handing that string and this enum's class to ValueEnum.fromValue.
 */
package com.garritia.mono.faceplate.converters;

import com.garritia.mono.shared.enums.ValueEnum;

/**
 * Kind of value a faceplate placeholder takes when the faceplate is placed in an animation.
 */
public enum FaceplateKind implements ValueEnum<String> {
    TEXT("TEXT"),
    NUMBER("NUMBER"),
    VARIABLE("VARIABLE"),
    COLOR("COLOR");

    private final String value;

    FaceplateKind(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    public static FaceplateKind fromString(String value) {
        return ValueEnum.fromValue(value, FaceplateKind.class);
    }
}
