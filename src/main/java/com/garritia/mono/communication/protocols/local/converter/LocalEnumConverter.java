/*
 * Registered as a JPA attribute converter that applies automatically, so every LocalDeviceType
 * attribute is stored as a String column by the shared enum converter.
 */
package com.garritia.mono.communication.protocols.local.converter;

import com.garritia.mono.shared.converters.BaseEnumConverter;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class LocalEnumConverter extends BaseEnumConverter<LocalDeviceType, String> {

    public LocalEnumConverter() {
        super(LocalDeviceType.class);
    }

}
