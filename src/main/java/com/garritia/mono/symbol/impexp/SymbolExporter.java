/*
 * Exports all symbols to a sheet named Symbols. A fixed header-to-getter map drives the work, and
 * ExcelUtils writes one column per entry. The class registers under the SYMBOL format so the
 * import/export machinery can find it.
 */
package com.garritia.mono.symbol.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.impexp.excel.Exporter;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.settings.restcontrollers.MailSettingsController;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.shared.util.ExcelUtils;
import com.garritia.mono.symbol.services.SymbolService;
import com.garritia.mono.symbol.model.Symbol;

import java.util.Map;
import java.util.function.Function;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
public class SymbolExporter implements Exporter {
    /**
     * Must match the sheet name SymbolImporter reads, so an exported workbook can be imported
     * again.
     */
    private static final String SHEET_NAME = "Symbols";
    /**
     * ImmutableMap keeps insertion order, which fixes the column order. Each function pulls one
     * cell value from a symbol.
     */
    private static final Map<String, Function<Symbol, Object>> COLUMN_MAPPINGS = ImmutableMap.<String, Function<Symbol, Object>>builder()
            .put(MailSettingsController.decodeText(""), BaseModel::getId)
            .put(VariableService.decodeText(""), Symbol::getName)
            .put("", Symbol::getDsc)
            .put(MailSettingsController.decodeText(""), symbol -> symbol.getContentFile().getRelativePath())
            .build();

    private final SymbolService symbolService;

    public SymbolExporter(SymbolService symbolService) {
        this.symbolService = symbolService;
    }

    /**
     * Spring Security checks the EXPORT_SYMBOL authority before the body runs, but only when the
     * call goes through the Spring proxy.
     */
    @Override
    @PreAuthorize("hasAuthority('EXPORT_SYMBOL')")
    public void exportWorkbook(ZipOutputStream fileZipEntryOutputStream, Workbook workbook, String relativePath, boolean isZipped) {
        // Writes every symbol from findAllSymbols using the column map, and the isZipped flag is
        // passed on to the sheet writer.
        ExcelUtils.writeExcelSheet(workbook, SHEET_NAME, symbolService.findAllSymbols(), COLUMN_MAPPINGS, isZipped);
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.SYMBOL;
    }
}
