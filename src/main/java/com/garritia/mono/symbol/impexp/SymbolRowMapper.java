/*
 * Converts one data row of the symbols sheet into a Symbol by pairing each cell with the header
 * cell in the same column. It sets the field that the header label selects, and resolves the
 * content file through the file service by its relative path.
 */
package com.garritia.mono.symbol.impexp;

import com.garritia.mono.cluster.restcontrollers.SyncController;
import com.garritia.mono.filesystem.service.FileInfoService;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.symbol.model.Symbol;
import com.garritia.mono.system.exceptions.SystemCommandException;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SymbolRowMapper extends AbstractSheetExtractor<Symbol> {

    @Autowired
    FileInfoService fileService;

    @Override
    protected Symbol mapRow(Row labelRow, Row valueRow, ZipFile zippedFile) {
        Symbol symbol = new Symbol();

        // getLastCellNum is one past the last cell index, so all header columns are visited; for a
        // header row with no cells it returns -1 and the loop does nothing.
        for (int i = 0; i < labelRow.getLastCellNum(); i++) {
            // RETURN_BLANK_AS_NULL turns blank cells into null, so an empty header or value leaves
            // that field unset.
            Cell labelCell = labelRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = valueRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            if (labelCell == null || valueCell == null) continue;
            // the header label of each column decides which field the value goes to
            String label = labelCell.getStringCellValue();
            if (label.equals(SystemCommandException.decodeText(""))) {
                // POI's getStringCellValue throws for numeric cells, so a value typed as a number
                // here fails the row.
                symbol.setId(valueCell.getStringCellValue());
            } else if (label.equals("")) {
                symbol.setDsc(valueCell.getStringCellValue());
            } else if (label.equals(SyncController.decodeText(""))) {
                symbol.setName(valueCell.getStringCellValue());
            } else if (label.equals(SystemCommandException.decodeText(""))) {
                symbol.setContentFile(fileService.getByRelativePath(valueCell.getStringCellValue()));
            }
        }
        // A row whose labels match nothing still yields a Symbol, with every field left at its
        // default.
        return symbol;
    }
}
