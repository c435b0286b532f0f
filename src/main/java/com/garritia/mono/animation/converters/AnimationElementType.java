/*
 * Each constant's string value equals its name, so a constant is stored and read back as that
 * name.
 */
package com.garritia.mono.animation.converters;

import com.garritia.mono.shared.enums.ValueEnum;

/**
 * Kind of an animation or faceplate element; FACEPLATE elements embed a faceplate, the lettered kinds
 * are left out of the evaluated script.
 */
public enum AnimationElementType implements ValueEnum<String> {
    ELEMENT_TYPE_A("ELEMENT_TYPE_A"),
    ELEMENT_TYPE_B("ELEMENT_TYPE_B"),
    ELEMENT_TYPE_C("ELEMENT_TYPE_C"),
    ELEMENT_TYPE_D("ELEMENT_TYPE_D"),
    ELEMENT_TYPE_E("ELEMENT_TYPE_E"),
    ELEMENT_TYPE_F("ELEMENT_TYPE_F"),
    FACEPLATE("FACEPLATE"),
    EXPRESSION("EXPRESSION");

    private final String value;

    AnimationElementType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * Maps a stored value back to its constant through ValueEnum: "FACEPLATE" gives FACEPLATE.
     */
    public static AnimationElementType fromString(String value) {
        return ValueEnum.fromValue(value, AnimationElementType.class);
    }
}
