/*
 * Binds the shared connection import handler to Iec104Connection: the constructor passes the
 * extractor, the single-row saver and the batch saver to AbstractConnectionHandler, and this class
 * adds the sheet name and a hook that runs each connection through
 * Iec104ConnectionService.prepareConnection.
 */
package com.garritia.mono.communication.protocols.iec104.services.impexp;

import com.garritia.mono.communication.base.services.imports.AbstractConnectionHandler;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec104.service.Iec104ConnectionService;
import com.garritia.mono.impexp.model.ExtractResult;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

/**
 * Imports the IEC104 connection sheet (the sheet {@link Iec104ConnectionExportColumns} writes).
 */
@Component
public class Iec104ConnectionHandler extends AbstractConnectionHandler<Iec104Connection> {

    /**
     * Set once in the constructor; the same service instance prepares every connection this
     * handler sees.
     */
    private final Iec104ConnectionService iec104Service;

    /**
     * Delegates all preparation to the service, so what a connection gets before saving is decided
     * in prepareConnection, not here.
     */
    @Override
    protected void prepareModel(Iec104Connection connection) {
        this.iec104Service.prepareConnection(connection);
    }

    @Override
    public String getSheetName() {
        return ExtractResult.decodeString("");
    }

    public Iec104ConnectionHandler(ModelExtractor<Iec104Connection> connectionExtractor,
                                   ModelSaver<Iec104Connection> modelSaver,
                                   BatchSaver<Iec104Connection> batchSaver,
                                   Iec104ConnectionService iec104Service) {
        super(connectionExtractor, modelSaver, batchSaver);
        this.iec104Service = iec104Service;
    }
}
