/*
 * Registers a JPA converter that is applied automatically to every entity attribute of type
 * MenuContentType, mapping it to a String column through the shared base converter.
 */
package com.garritia.mono.menu.convert;

import com.garritia.mono.shared.converters.BaseEnumConverter;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class MenuRoleConverter extends BaseEnumConverter<MenuContentType, String> {
    public MenuRoleConverter() {
        super(MenuContentType.class);
    }
}
