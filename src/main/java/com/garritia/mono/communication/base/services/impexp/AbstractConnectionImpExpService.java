/*
 * Ties a connection importer of one protocol to the connection format. The extractor, item saver
 * and batch saver are passed unchanged to AbstractImporter, which does the reading and saving. A
 * subclass supplies only those three parts and its connection type.
 */
package com.garritia.mono.communication.base.services.impexp;

import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;

/**
 * Imports the connection sheet of one protocol.
 */
public abstract class AbstractConnectionImpExpService<TConnection extends Connection<?>> extends AbstractImporter<TConnection> {

    protected AbstractConnectionImpExpService(SheetExtractor<TConnection> sheetExtractor, ItemSaver<TConnection> itemSaver,
                                              BatchSaver<TConnection> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }

    /**
     * Fixed for every protocol, so all connection importers built on this class report the same
     * CONNECTION format.
     */
    @Override
    public ImportExportType getFormat() {
        return ImportExportType.CONNECTION;
    }
}
