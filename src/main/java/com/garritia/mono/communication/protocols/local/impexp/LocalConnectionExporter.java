package com.garritia.mono.communication.protocols.local.impexp;

import com.garritia.mono.broadcast.model.BroadcastCountResponse;
import com.garritia.mono.communication.base.services.impexp.AbstractConnectionImpExpService;
import com.garritia.mono.communication.protocols.local.model.LocalConnection;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;

import org.springframework.stereotype.Component;

/**
 * The import/export service for local connections.
 */
@Component
public class LocalConnectionExporter extends AbstractConnectionImpExpService<LocalConnection> {

    /**
     * Instantiates a new Local connection exporter.
     *
     * @param sheetExtractor the sheet extractor
     * @param saver          the saver
     * @param batchSaver     the batch saver
     */
    public LocalConnectionExporter(SheetExtractor<LocalConnection> sheetExtractor, ItemSaver<LocalConnection> saver,BatchSaver<LocalConnection> batchSaver) {
        super(sheetExtractor, saver, batchSaver);
    }

    @Override
    public String getSheetName() {
        return BroadcastCountResponse.decode("");
    }
}
