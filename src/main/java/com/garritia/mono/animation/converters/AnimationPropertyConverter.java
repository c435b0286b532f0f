/*
 * Auto-applied JPA converter that maps every ScriptTypeParser entity attribute to a String column,
 * with BaseEnumConverter doing the conversion for the class it is given.
 */
package com.garritia.mono.animation.converters;

import com.garritia.mono.shared.converters.BaseEnumConverter;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class AnimationPropertyConverter extends BaseEnumConverter<ScriptTypeParser, String> {
    public AnimationPropertyConverter() {
        super(ScriptTypeParser.class);
    }
}
