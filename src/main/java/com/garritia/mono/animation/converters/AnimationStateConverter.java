/*
 * Auto-applied JPA converter that maps every AnimationType entity attribute to a String column,
 * with BaseEnumConverter doing the conversion for the class it is given.
 */
package com.garritia.mono.animation.converters;

import com.garritia.mono.shared.converters.BaseEnumConverter;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class AnimationStateConverter extends BaseEnumConverter<AnimationType, String> {
    public AnimationStateConverter() {
        super(AnimationType.class);
    }
}
