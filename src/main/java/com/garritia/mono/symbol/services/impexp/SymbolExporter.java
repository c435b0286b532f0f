/*
 * Writes every symbol as a row of the Symbols sheet in an export workbook, with one column for
 * each entry of a fixed header-to-value map. The sheet name matches the one the importer reads.
 */
package com.garritia.mono.symbol.services.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.WorkbookExporter;
import com.garritia.mono.search.services.SearchService;
import com.garritia.mono.shared.util.ExcelUtils;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.sms.model.dataport.DataportSendSmsRequest;
import com.garritia.mono.symbol.model.Symbol;
import com.garritia.mono.symbol.services.SymbolService;

import java.util.Map;
import java.util.function.Function;
import java.util.zip.ZipOutputStream;

import lombok.AllArgsConstructor;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

/**
 * The type Symbol exporter.
 */
@Component
@AllArgsConstructor
public class SymbolExporter implements WorkbookExporter {
  private final SymbolService symbolService;

  private static final String sheetName = "Symbols";


  /**
   * Guava's ImmutableMap keeps insertion order, so the columns follow the order the entries are
   * put: id, name, description, then the content file's relative path, which the row mapper turns
   * back into a stored file on import.
   */
  private static final Map<String, Function<Symbol, Object>> columnExtractors =
    ImmutableMap.<String, Function<Symbol, Object>>builder()
      .put(DataportSendSmsRequest.m_bF(""), BaseModel::getId)
      .put(SearchService.m_Ud(""), Symbol::getName)
      .put("", Symbol::getDsc)
      .put(DataportSendSmsRequest.m_bF(""), symbol -> symbol.getContentFile().getRelativePath())
      .build();

  @Override
  @PreAuthorize("hasAuthority('EXPORT_SYMBOL')")
  public void exportWorkbook(ZipOutputStream zipOutputStream, Workbook workbook, String password,
                             boolean isEncrypted) {
    // Calling findAllSymbols through the injected service bean also applies its VIEW_SYMBOL check,
    // so a caller needs that authority as well as EXPORT_SYMBOL.
    ExcelUtils.<Symbol>writeSheet(
      workbook,
      sheetName,
      symbolService.findAllSymbols(),
      columnExtractors,
      isEncrypted
    );
  }

  @Override
  public ImportExportType getExportSettings() {
    return ImportExportType.SYMBOL;
  }
}
