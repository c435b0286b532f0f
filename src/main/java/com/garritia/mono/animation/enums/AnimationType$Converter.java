package com.garritia.mono.animation.enums;

import com.garritia.mono.shared.converters.AbstractEnumConverter;

import javax.persistence.Converter;

/**
 * Animation type converter.
 */
@Converter(autoApply = true)
public class AnimationType$Converter extends AbstractEnumConverter<c_kka, String> {

    /**
     * Instantiates a new Animation type converter.
     */
    public AnimationType$Converter() {
        super(c_kka.class);
    }
}
