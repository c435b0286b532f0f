/*
 * Registers the Excel importer for data transfer details. The constructor passes the injected
 * sheet extractor, single-item saver and batch saver to AbstractImporter. The two overrides report
 * the DATA_TRANSFER format and this importer's sheet name.
 */
package com.garritia.mono.datatransfer.services.excel;

import com.garritia.mono.datatransfer.model.DataTransferDetail;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;

import org.springframework.stereotype.Component;

@Component
public class DataTransferDetailImpexService extends AbstractImporter<DataTransferDetail> {

    /**
     * DataTransferImpexService reports the same format, so this title is the only value returned
     * here that sets the two apart.
     */
    private static final String displayName = "Data Transfer Details";

    @Override
    public ImportExportType getFormat(){
        return ImportExportType.DATA_TRANSFER;
    }

    @Override
    public String getSheetName() {
        return displayName;
    }

    public DataTransferDetailImpexService(SheetExtractor<DataTransferDetail> sheetExtractor, ItemSaver<DataTransferDetail> itemSaver, BatchSaver<DataTransferDetail> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }
}
