/*
 * Imports the Symbols sheet of a workbook by reusing the generic importer. It supplies the row
 * mapper, single-item saver and batch saver, while the base class drives the work. This subclass
 * adds only the sheet name, the SYMBOL format key and an authority check.
 */
package com.garritia.mono.symbol.impexp;

import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.symbol.model.Symbol;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
public class SymbolImporter extends AbstractImporter<Symbol> {

    private static final String SHEET_NAME = "Symbols";

    /**
     * Spring injects these by type, and the shown implementations are SymbolRowMapper,
     * SymbolProcessor and SymbolBatchSaver.
     */
    public SymbolImporter(SheetExtractor<Symbol> symbolRowMapper, ItemSaver<Symbol> symbolProcessor,
                          BatchSaver<Symbol> symbolWriter) {
        super(symbolRowMapper, symbolProcessor, symbolWriter);
    }

    /**
     * This override exists only to attach the IMPORT_SYMBOL authority check, and it then defers
     * entirely to the base import.
     */
    @Override
    @PreAuthorize("hasAuthority('IMPORT_SYMBOL')")
    public ImportResult importWorkbook(Workbook workbook, ZipFile zippedFile) {
        return super.importWorkbook(workbook, zippedFile);
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.SYMBOL;
    }

    @Override
    public String getSheetName() {
        return SHEET_NAME;
    }
}
