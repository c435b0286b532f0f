/*
 * Spring component that plugs a monitor-table sheet extractor, item saver and batch saver into the
 * shared AbstractImporter, which runs the import itself. This class only supplies the format type,
 * MONITOR_TABLE, and the name of the sheet to read.
 */
package com.garritia.mono.tracking.impexp;

import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.tracking.model.MonitorTable;

import org.springframework.stereotype.Component;

/**
 * Imports the monitor tables
 */
@Component
public class MonitorTableImporter extends AbstractImporter<MonitorTable> {

    /**
     * Returned by getSheetName to tell the base importer which sheet holds the monitor tables.
     */
    private static final String sheetName = "Monitor Tables";

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.MONITOR_TABLE;
    }

    @Override
    public String getSheetName() {
        return sheetName;
    }

    public MonitorTableImporter(SheetExtractor<MonitorTable> sheetExtractor, ItemSaver<MonitorTable> itemSaver, BatchSaver<MonitorTable> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }

}
