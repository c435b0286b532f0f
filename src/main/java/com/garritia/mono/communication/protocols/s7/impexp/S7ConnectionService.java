/*
 * Registers the S7 connection sheet with the shared connection import/export base by giving its
 * sheet name and passing the extractor, the per-item saver and the batch saver to the superclass.
 */
package com.garritia.mono.communication.protocols.s7.impexp;

import com.garritia.mono.communication.base.services.impexp.AbstractConnectionImpExpService;
import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.util.ImpExpUtils;

import org.springframework.stereotype.Component;

@Component
public class S7ConnectionService extends AbstractConnectionImpExpService<S7Connection> {

    @Override
    public String getSheetName() {
        return ImpExpUtils.decode("");
    }

    /**
     * Spring fills each parameter by its generic type, so it needs beans typed for S7Connection.
     */
    public S7ConnectionService(SheetExtractor<S7Connection> importExtractor, ItemSaver<S7Connection> itemSaver, BatchSaver<S7Connection> s7ConnectionBatchSaver) {
        super(importExtractor, itemSaver, s7ConnectionBatchSaver);
    }
}
