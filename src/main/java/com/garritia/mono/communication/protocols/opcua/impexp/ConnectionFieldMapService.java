/*
 * Supplies the column layout for writing OPC UA connections to a sheet. The base exporter's shared
 * columns are extended with one column per OPC UA connection setting, and each column pairs a
 * header label with a getter on the connection. The exporter base class is built with the OPC UA
 * connection service and reads the layout through getSheetName and getColumns.
 */
package com.garritia.mono.communication.protocols.opcua.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.services.imports.ConnectionExporter;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaConnection;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaDevice;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaVariable;
import com.garritia.mono.communication.protocols.opcua.services.OpcUaConnectionService;
import com.garritia.mono.datatransfer.model.DataTransferSummary;
import com.garritia.mono.system.monitor.SystemMessages;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class ConnectionFieldMapService extends ConnectionExporter<OpcUaConnection, OpcUaDevice, OpcUaFrame, OpcUaVariable, OpcUaConnectionService> {

    protected ConnectionFieldMapService(OpcUaConnectionService opcUaService) {
        super(opcUaService);
    }

    @Override
    protected String getSheetName() {
        return DataTransferSummary.decodeLabel("");
    }

    /**
     * The inherited columnGetters are copied first, so the shared columns lead and the OPC UA ones
     * follow in the order written here. ImmutableMap keeps insertion order, so this order is the
     * column order. build() throws if a key repeats, so every label here must differ from the
     * others and from the inherited keys. This initializer runs after the superclass constructor,
     * so the inherited map is already set when it is copied.
     */
    private final Map<String, Function<OpcUaConnection, Object>> connectionFieldMap = ImmutableMap
            .<String, Function<OpcUaConnection, Object>>builder()
            .putAll(columnGetters)
            .put(SystemMessages.decodeMessage(""), OpcUaConnection::getServerName)
            .put(DataTransferSummary.decodeLabel(""), OpcUaConnection::getSecurityMode)
            .put(SystemMessages.decodeMessage(""), OpcUaConnection::getSecurityPolicy)
            .put(DataTransferSummary.decodeLabel(""), OpcUaConnection::getIsAnonymousAuthentication)
            .put(SystemMessages.decodeMessage(""), OpcUaConnection::getIsUsernamePasswordAuthentication)
            .put(DataTransferSummary.decodeLabel(""), OpcUaConnection::getUsername)
            .put(SystemMessages.decodeMessage(""), OpcUaConnection::getPassword)
            .put(DataTransferSummary.decodeLabel(""), OpcUaConnection::getTimeoutInMs)
            .put(SystemMessages.decodeMessage(""), OpcUaConnection::getIsHttpsEnabled)
            .put(DataTransferSummary.decodeLabel(""), OpcUaConnection::getHttpsPort)
            .put(SystemMessages.decodeMessage(""), connection -> connection.getEncodingType().getValue())
            .build();

    @Override
    protected Map<String, Function<OpcUaConnection, Object>> getColumns() {
        return connectionFieldMap;
    }
}
