/*
 * Connects S7 connection rows to the shared connection-sheet handling. The base handler is built
 * with the extractor, the single-model saver and the batch saver. This subclass adds a
 * per-connection preparation step, delegated to the connection service, and the name of the sheet
 * it reads.
 */
package com.garritia.mono.communication.protocols.s7.excel;

import com.garritia.mono.communication.base.services.imports.AbstractConnectionHandler;
import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.communication.protocols.s7.services.ConnectionService;
import com.garritia.mono.config.ServerConnectorConfig;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class S7ConnectionHooks extends AbstractConnectionHandler<S7Connection> {

    private final ConnectionService s7ProtocolService;

    public S7ConnectionHooks(ModelExtractor<S7Connection> extractor, ModelSaver<S7Connection> saver,
                                  BatchSaver<S7Connection> batchSaver,
                                  ConnectionService s7ProtocolService) {
        super(extractor, saver, batchSaver);
        this.s7ProtocolService = s7ProtocolService;
    }

    @Override
    protected void prepareModel(S7Connection connection) {
        // Preparation is passed unchanged to the connection service, and nothing else is done with
        // the connection here.
        s7ProtocolService.prepareConnection(connection);
    }

    @Override
    public String getSheetName() {
        return ServerConnectorConfig.unscrambleValue("");
    }
}
