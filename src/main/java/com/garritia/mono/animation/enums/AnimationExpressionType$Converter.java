package com.garritia.mono.animation.enums;

import com.garritia.mono.shared.converters.AbstractEnumConverter;

import javax.persistence.Converter;

/**
 * Animation expression type converter.
 */
@Converter(autoApply = true)
public class AnimationExpressionType$Converter extends AbstractEnumConverter<c_lia, String> {

    /**
     * Instantiates a new Animation expression type converter.
     */
    public AnimationExpressionType$Converter() {
        super(c_lia.class);
    }
}
