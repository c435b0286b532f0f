/*
 * Adapts the generic connection import to LocalConnection rows. The constructor hands a row
 * extractor, a per-model saver and a batch saver to AbstractConnectionHandler, which runs the
 * import. This class adds only two things: the sheet name, and a prepareModel hook that passes
 * each extracted connection to LocalConnectionService.prepareConnection.
 */
package com.garritia.mono.communication.protocols.local.excel;

import com.garritia.mono.auth.RunAsSecurityExecutor;
import com.garritia.mono.communication.base.services.imports.AbstractConnectionHandler;
import com.garritia.mono.communication.protocols.local.model.LocalConnection;
import com.garritia.mono.communication.protocols.local.service.LocalConnectionService;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class LocalConnectionImporter extends AbstractConnectionHandler<LocalConnection> {

    /**
     * Kept only for prepareModel; the base class keeps the other three constructor dependencies.
     */
    private final LocalConnectionService connectionService;

    /**
     * @param modelExtractor extractor of connections.
     * @param modelSaver     post process extracted connections.
     * @param batchModelSaver saves connections.
     * @param connectionService post process extracted connections.
     */
    public LocalConnectionImporter(ModelExtractor<LocalConnection> modelExtractor, ModelSaver<LocalConnection> modelSaver,
                                   BatchSaver<LocalConnection> batchModelSaver, LocalConnectionService connectionService) {
        super(modelExtractor, modelSaver, batchModelSaver);
        this.connectionService = connectionService;
    }

    @Override
    public String getSheetName() {
        // The sheet name is computed by a static helper on every call rather than held in a
        // constant.
        return RunAsSecurityExecutor.unscrambleText("");
    }

    @Override
    protected void prepareModel(LocalConnection model) {
        connectionService.prepareConnection(model);
    }

}
