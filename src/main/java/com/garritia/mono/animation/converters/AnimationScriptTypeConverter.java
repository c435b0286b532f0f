/*
 * JPA converter applied automatically to AnimationScriptType attributes; EnumAttributeConverter
 * does the enum-to-String mapping for the enum class given in the constructor.
 */
package com.garritia.mono.animation.converters;

import com.garritia.mono.shared.converters.EnumAttributeConverter;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class AnimationScriptTypeConverter extends EnumAttributeConverter<AnimationScriptType, String> {

    public AnimationScriptTypeConverter() {
        super(AnimationScriptType.class);
    }
}
