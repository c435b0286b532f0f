/*
 * Sets up the shared AbstractImporter for trace tables. It reports the TRACE_TABLE format, names
 * the "Trace Tables" sheet and passes the injected extractor, item saver and batch saver to the
 * base class. importWorkbook is overridden only to put an IMPORT_TRACE_TABLE authority check in
 * front of the base import.
 */
package com.garritia.mono.tracking.impexp;

import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.tracking.model.TraceTable;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

/**
 * Imports the excel file for {@link TraceTable}
 */
@Component
public class TraceTableImporter extends AbstractImporter<TraceTable> {

    /**
     * This is the same sheet name that TraceTableExporter writes.
     */
    private static final String sheetName = "Trace Tables";


    @Override
    public ImportExportType getFormat() {
        return ImportExportType.TRACE_TABLE;
    }

    @Override
    public String getSheetName() {
        return sheetName;
    }

    public TraceTableImporter(SheetExtractor<TraceTable> sheetExtractor, ItemSaver<TraceTable> itemSaver, BatchSaver<TraceTable> batchSaver) {

        super(sheetExtractor, itemSaver, batchSaver);
    }

    /**
     * Import actual trace table.
     *
     * @param workbook importing workbook
     * @param zipFile  importing zip file
     */
    @Override
    @PreAuthorize("hasAuthority('IMPORT_TRACE_TABLE')")
    public ImportResult importWorkbook(Workbook workbook, ZipFile zipFile) {
        // Delegates unchanged; the only behavior added here is the authority check declared on
        // this override.
        return super.importWorkbook(workbook, zipFile);
    }
}
