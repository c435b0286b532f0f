/*
 * Builds a Symbol from one sheet row by matching each cell to its header-row column by text, so
 * column order is free and unknown headers are ignored.
 */
package com.garritia.mono.symbol.services.impexp;

import com.garritia.mono.communication.base.services.imports.AbstractConnectionExporter;
import com.garritia.mono.communication.protocols.mqtt.model.MqttSetValueRequestSummary;
import com.garritia.mono.filesystem.storage.FileService;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.symbol.model.Symbol;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The type Symbol row mapper.
 */
@Component
public class SymbolRowMapper extends AbstractSheetExtractor<Symbol> {
  @Autowired
  FileService fileService;

  @Override
  protected Symbol parseRow(Row headerRow, Row row, ZipFile file) {
    Symbol symbol = new Symbol();

    // getLastCellNum is one past the last header index, or -1 for an empty header row, which gives
    // no iterations; row cells beyond the header width are never read.
    for (int i = 0; i < headerRow.getLastCellNum(); i++) {
      Cell column = headerRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
      Cell value = row.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
      // Blank or missing cells come back as null and leave the field unset; an unset id makes the
      // upsert match by name instead.
      if (column != null && value != null) {
        String columnName = column.getStringCellValue();
        if (columnName.equals(MqttSetValueRequestSummary.m_ss(""))) {
          symbol.setId(value.getStringCellValue());
        } else if (columnName.equals(AbstractConnectionExporter.m_hq(""))) {
          symbol.setName(value.getStringCellValue());
        } else if (columnName.equals("")) {
          symbol.setDsc(value.getStringCellValue());
        } else if (columnName.equals(MqttSetValueRequestSummary.m_ss(""))) {
          // The exporter writes the content file's relative path into this column, and here it is
          // resolved back to the stored file.
          symbol.setContentFile(fileService.getByRelativePath(value.getStringCellValue()));
        }
      }
    }
    return symbol;
  }
}
