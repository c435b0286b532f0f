/*
 * Registers the Symbols sheet for import. The inherited AbstractSheetImporter logic does the
 * reading, using the injected extractor to build symbols from rows and the single-item and batch
 * savers to store them.
 */
package com.garritia.mono.symbol.services.impexp;

import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.symbol.model.Symbol;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

/**
 * The type Symbol importer.
 */
@Component
public class SymbolImporter extends AbstractSheetImporter<Symbol> {
  /**
   * Must equal the exporter's sheet name so an exported workbook can be read back in.
   */
  private static final String sheetName = "Symbols";

  public SymbolImporter(ModelExtractor<Symbol> modelExtractor, ModelSaver<Symbol> modelSaver,
      BatchSaver<Symbol> batchSaver) {
    super(modelExtractor, modelSaver, batchSaver);
  }

  /**
   * Overridden only to add the IMPORT_SYMBOL check; the upsert methods the savers call further
   * require CREATE_SYMBOL and UPDATE_SYMBOL.
   */
  @Override
  @PreAuthorize("hasAuthority('IMPORT_SYMBOL')")
  public ImportResult importFromWorkbook(Workbook workbook, ZipFile file) {
    return super.importFromWorkbook(workbook, file);
  }

  @Override
  public String getSheetName() {
    return sheetName;
  }

  @Override
  public ImportExportType getCheckType() {
    return ImportExportType.SYMBOL;
  }
}
