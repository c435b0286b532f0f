package com.garritia.mono.communication.protocols.fatek.impexp;

import com.garritia.mono.communication.base.services.impexp.AbstractConnectionImpExpService;
import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.model.ImportResult;

import org.springframework.stereotype.Component;

/**
 * The type Connection import handler.
 */
@Component
public class ConnectionImportHandler extends AbstractConnectionImpExpService<FatekConnection> {

    /**
     * Instantiates a new Fatek connection import handler.
     *
     * @param extractor the extractor
     * @param saver     the fatek connection processor
     * @param batchSaver     the batch saver
     */
    public ConnectionImportHandler(SheetExtractor<FatekConnection> extractor, ItemSaver<FatekConnection> saver, BatchSaver<FatekConnection> batchSaver) {
        super(extractor, saver, batchSaver);
    }

    @Override
    public String getSheetName() {
        return ImportResult.getType("");
    }

}
