/*
 * Registers the Excel importer for data transfers. It hands the injected extractor, single-item
 * saver and batch saver to AbstractImporter, and reports the DATA_TRANSFER format and this
 * importer's sheet name.
 */
package com.garritia.mono.datatransfer.services.excel;

import com.garritia.mono.datatransfer.model.DataTransfer;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;

import org.springframework.stereotype.Component;

@Component
public class DataTransferImpexService extends AbstractImporter<DataTransfer> {
    /**
     * DataTransferDetailImpexService reports the same format, so this title is the only value
     * returned here that tells the two apart.
     */
    private static final String displayName = "Data Transfers";

    @Override
    public ImportExportType getFormat(){
        return ImportExportType.DATA_TRANSFER;
    }

    @Override
    public String getSheetName() {
        return displayName;
    }

    public DataTransferImpexService(SheetExtractor<DataTransfer> sheetExtractor, ItemSaver<DataTransfer> itemSaver, BatchSaver<DataTransfer> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }
}
