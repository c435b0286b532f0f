/*
 * String-valued enum whose values equal the constant names, so "PRE_ANIMATION" maps back to
 * PRE_ANIMATION through fromValue.
 */
package com.garritia.mono.animation.converters;

import com.garritia.mono.shared.enums.ValueEnum;

/**
 * Whether a script of an animation runs before or after the animation's element expressions.
 */
public enum AnimationScriptType implements ValueEnum<String> {
    PRE_ANIMATION("PRE_ANIMATION"),
    POST_ANIMATION("POST_ANIMATION");

    private final String value;

    AnimationScriptType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    public static AnimationScriptType fromValue(String value) {
        return ValueEnum.fromValue(value, AnimationScriptType.class);
    }
}
