/*
 * JPA converter applied automatically to AnimationElementType attributes; EnumAttributeConverter
 * does the enum-to-String mapping for the enum class given in the constructor.
 */
package com.garritia.mono.animation.converters;

import com.garritia.mono.shared.converters.EnumAttributeConverter;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class AnimationTypeConverter extends EnumAttributeConverter<AnimationElementType, String> {

    public AnimationTypeConverter() {
        super(AnimationElementType.class);
    }
}
