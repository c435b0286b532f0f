/*
 * Registers a JPA converter, applied automatically to every entity attribute of type
 * ConnectionStatus, that maps it to a String column through BaseEnumConverter.
 */
package com.garritia.mono.communication.protocols.opcua.converters;

import com.garritia.mono.shared.converters.BaseEnumConverter;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class ConnectionStatusConverter extends BaseEnumConverter<ConnectionStatus, String> {
    public ConnectionStatusConverter() {
        super(ConnectionStatus.class);
    }
}
