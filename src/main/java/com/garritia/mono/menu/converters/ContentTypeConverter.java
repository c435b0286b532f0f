/*
 * Applies automatically to every MenuContentType entity attribute, with the String mapping handled
 * by EnumAttributeConverter.
 */
package com.garritia.mono.menu.converters;

import com.garritia.mono.shared.converters.EnumAttributeConverter;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class ContentTypeConverter extends EnumAttributeConverter<MenuContentType, String> {
    public ContentTypeConverter() {
        super(MenuContentType.class);
    }
}
