/*
 * Applies automatically to every MenuPosition attribute, with the String mapping handled by
 * EnumAttributeConverter.
 */
package com.garritia.mono.menu.converters;

import com.garritia.mono.shared.converters.EnumAttributeConverter;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class PositionConverter extends EnumAttributeConverter<MenuPosition, String> {
    public PositionConverter() {
        super(MenuPosition.class);
    }
}
