/*
 * Registers a JPA converter, applied automatically to every entity attribute of type
 * ConnectionMode, that maps it to a String column through BaseEnumConverter.
 */
package com.garritia.mono.communication.protocols.opcua.converters;

import com.garritia.mono.shared.converters.BaseEnumConverter;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class ConnectionModeConverter extends BaseEnumConverter<ConnectionMode, String> {
    public ConnectionModeConverter() {
        super(ConnectionMode.class);
    }
}
