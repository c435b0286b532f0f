/*
 * Configures the generic AbstractImporter for IEC 104 frames read from an Excel sheet. The base
 * importer drives the run with the sheet extractor, the per-item saver and the batch saver it is
 * given, and this class only names the sheet and the format.
 */
package com.garritia.mono.communication.protocols.iec104.impexp;

import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.datasource.sql.model.metadata.ColumnMetadata;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.enums.ImportExportType;

import org.springframework.stereotype.Component;

@Component
public class Iec104FrameImportService extends AbstractImporter<Iec104Frame> {

    @Override
    public String getSheetName() {
        // The importer looks up the worksheet by this name, so it must match the sheet title the
        // export writes.
        return ColumnMetadata.decode("");
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.EXCEL;
    }

    /**
     * Spring picks each collaborator by its generic type argument, so any bean typed for
     * Iec104Frame fits here.
     */
    public Iec104FrameImportService(SheetExtractor<Iec104Frame> sheetExtractor, ItemSaver<Iec104Frame> itemSaver, BatchSaver<Iec104Frame> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }
}
