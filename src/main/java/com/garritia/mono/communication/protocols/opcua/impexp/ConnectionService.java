/*
 * Assembles the OPC UA connection import. The base handler receives an extractor, a single-model
 * saver and a batch saver, and this class adds the OPC UA preparation step and the sheet name.
 * prepareModel passes each connection to OpcUaConnectionService.prepareConnection. The base class
 * decides when that call happens relative to saving.
 */
package com.garritia.mono.communication.protocols.opcua.impexp;

import com.garritia.mono.auth.RunAsSecurityExecutor;
import com.garritia.mono.communication.base.services.imports.AbstractConnectionHandler;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaConnection;
import com.garritia.mono.communication.protocols.opcua.services.OpcUaConnectionService;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class ConnectionService extends AbstractConnectionHandler<OpcUaConnection> {

    private final OpcUaConnectionService opcUaService;

    public ConnectionService(
            ModelExtractor<OpcUaConnection> connectionImporter,
            ModelSaver<OpcUaConnection> connectionSaver,
            BatchSaver<OpcUaConnection> batchSaver, OpcUaConnectionService opcUaService) {
        super(connectionImporter, connectionSaver, batchSaver);
        this.opcUaService = opcUaService;
    }

    @Override
    protected void prepareModel(OpcUaConnection connection) {
        // All preparation is delegated to the service; this class holds no state beyond the
        // service reference.
        opcUaService.prepareConnection(connection);
    }

    @Override
    public String getSheetName() {
        return RunAsSecurityExecutor.unscrambleText("");
    }
}
