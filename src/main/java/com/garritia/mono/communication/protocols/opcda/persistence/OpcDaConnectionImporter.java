/*
 * Imports OPC DA connections by passing the injected extractor and single and batch savers to
 * AbstractConnectionHandler and filling in one hook. That hook, prepareModel, hands each
 * connection to OpcDaConnectionService.upsertConnection with the flag set to true. The importer's
 * only state is that service reference.
 */
package com.garritia.mono.communication.protocols.opcda.persistence;

import com.garritia.mono.communication.base.services.imports.AbstractConnectionHandler;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaConnection;
import com.garritia.mono.communication.protocols.opcda.services.OpcDaConnectionService;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.user.model.ResetPasswordToken;

import org.springframework.stereotype.Component;

@Component
public class OpcDaConnectionImporter extends AbstractConnectionHandler<OpcDaConnection> {
    private final OpcDaConnectionService opcDaService;

    public OpcDaConnectionImporter(ModelExtractor<OpcDaConnection> extractor, ModelSaver<OpcDaConnection> saver, BatchSaver<OpcDaConnection> batchSaver, OpcDaConnectionService service) {
        super(extractor, saver, batchSaver);
        opcDaService = service;
    }

    @Override
    protected void prepareModel(OpcDaConnection connection) {
        // The insert-or-update work happens in the service. This method returns nothing and does
        // not change the connection itself.
        opcDaService.upsertConnection(connection, true);
    }

    @Override
    public String getSheetName() {
        return ResetPasswordToken.decodeString("");
    }
}
