/*
 * Auto-applied JPA converter that maps every ExpressionType entity attribute to a String column,
 * with BaseEnumConverter doing the conversion for the class it is given.
 */
package com.garritia.mono.animation.converters;

import com.garritia.mono.shared.converters.BaseEnumConverter;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class AnimationActionConverter extends BaseEnumConverter<ExpressionType, String> {
    public AnimationActionConverter() {
        super(ExpressionType.class);
    }
}
