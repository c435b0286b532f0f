/*
 * Registers a JPA converter that is applied automatically to every entity attribute of type
 * MenuPosition, mapping it to a String column through the shared base converter.
 */
package com.garritia.mono.menu.convert;

import com.garritia.mono.shared.converters.BaseEnumConverter;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class MenuKindConverter extends BaseEnumConverter<MenuPosition, String> {
    public MenuKindConverter() {
        super(MenuPosition.class);
    }
}
