/*
 * Script importer that plugs a sheet extractor, per-item saver and batch saver into
 * AbstractImporter and reports the SCRIPTS format and the Scripts sheet. The actual reading is
 * done by the base class. importWorkbook is overridden only to add the IMPORT_SCRIPTS authority
 * check in front of the inherited logic.
 */
package com.garritia.mono.script.services.impexp;

import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.script.model.RepeatableScript;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
public class ScriptImporter extends AbstractImporter<RepeatableScript> {

    @Override
    @PreAuthorize("hasAuthority('IMPORT_SCRIPTS')")
    public ImportResult importWorkbook(Workbook workbook, ZipFile zipFile) {
        return super.importWorkbook(workbook, zipFile);
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.SCRIPTS;
    }

    /**
     * The shown RepeatableScript implementations of these three interfaces are ScriptRowImporter,
     * ScriptImportProcessor and ScriptBulkSaver.
     */
    public ScriptImporter(SheetExtractor<RepeatableScript> extractor,
                          ItemSaver<RepeatableScript> itemSaver,
                          BatchSaver<RepeatableScript> batchSaver) {
        super(extractor, itemSaver, batchSaver);
    }

    @Override
    public String getSheetName() {
        return SHEET_NAME;
    }

    /**
     * Used to pick the workbook sheet to import, so it has to match the sheet name the export side
     * writes.
     */
    private static final String SHEET_NAME = "Scripts";
}
