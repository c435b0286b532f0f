/*
 * Imports the connection sheet of one protocol through AbstractSheetImporter. The extractor, model
 * saver and batch saver are passed to the base class. The base class's prepareItem hook is routed
 * to prepareModel, which each protocol implements.
 */
package com.garritia.mono.communication.base.services.imports;

import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

/**
 * Imports the connection sheet of one protocol; each connection is prepared by {@link #prepareModel}
 * before it is saved.
 */
public abstract class AbstractConnectionHandler<TConnection extends Connection<?>> extends AbstractSheetImporter<TConnection> {

    protected AbstractConnectionHandler(ModelExtractor<TConnection> extractor, ModelSaver<TConnection> saver,
                                        BatchSaver<TConnection> batchSaver) {
        super(extractor, saver, batchSaver);
    }

    /**
     * Called once for each connection read from the sheet, with the model as parsed, before it is
     * saved.
     */
    protected abstract void prepareModel(TConnection model);

    @Override
    protected void prepareItem(TConnection model) {
        prepareModel(model);
    }

    /**
     * Every protocol handler reports CONNECTION, which lets ConnectionItemsImporter run them all
     * as one group.
     */
    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.CONNECTION;
    }
}
