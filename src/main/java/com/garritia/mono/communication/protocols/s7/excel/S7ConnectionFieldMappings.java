/*
 * Describes the S7 connection sheet for export by mapping each column name to a getter on
 * S7Connection. The map starts from the inherited connection columns and adds rack, slot, timeout
 * and type, and getColumns hands that map to the base exporter. The sheet name comes from
 * getSheetName.
 */
package com.garritia.mono.communication.protocols.s7.excel;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.services.BaseConnection;
import com.garritia.mono.communication.base.services.imports.ConnectionExporter;
import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.communication.protocols.s7.model.S7Device;
import com.garritia.mono.communication.protocols.s7.model.S7Frame;
import com.garritia.mono.communication.protocols.s7.model.S7Variable;
import com.garritia.mono.communication.protocols.s7.services.ConnectionService;
import com.garritia.mono.settings.restcontrollers.MapSettingsController;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

/**
 * Holds the field mappings of S7 Connection.
 */
@Component
public class S7ConnectionFieldMappings extends
    ConnectionExporter<S7Connection, S7Device, S7Frame, S7Variable, ConnectionService> {

    /**
     * Built once per bean. The inherited columnGetters are already set here because subclass field
     * initializers run after the superclass constructor returns. ImmutableMap keeps insertion
     * order, so inherited columns come before these four. Its build() rejects duplicate keys, so
     * every key must differ from the others and from those in columnGetters.
     */
    private final Map<String, Function<S7Connection, Object>> fieldGetters =
        ImmutableMap.<String, Function<S7Connection, Object>>builder()
            .putAll(columnGetters)
            .put(BaseConnection.decodeString(""),
                S7Connection::getRack)
            .put(MapSettingsController.decodeSetting(""),
                S7Connection::getSlot)
            .put(BaseConnection.decodeString(""),
                S7Connection::getTimeout)
            .put(MapSettingsController.decodeSetting(""),
                S7Connection::getType)
            .build();

    protected S7ConnectionFieldMappings(
        ConnectionService s7ProtocolService) {
        super(s7ProtocolService);
    }

    @Override
    protected String getSheetName() {
        return BaseConnection.decodeString("");
    }

    @Override
    protected Map<String, Function<S7Connection, Object>> getColumns() {
        return fieldGetters;
    }
}
