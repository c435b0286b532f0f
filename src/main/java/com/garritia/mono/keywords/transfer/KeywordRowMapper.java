/*
 * Builds one Keyword from a spreadsheet row by pairing each cell with the header cell in the same
 * column and setting the field that header names. Columns with an unmatched header are ignored. A
 * missing or blank header or cell leaves that field unset, and the ZipFile argument is not used.
 */
package com.garritia.mono.keywords.transfer;

import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.keywords.enums.KeywordType;
import com.garritia.mono.keywords.model.Keyword;
import com.garritia.mono.settings.restcontrollers.BroadcastSettingsController;
import com.garritia.mono.space.restcontrollers.SpaceController;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

/**
 * Class that extracts {@link Keyword} models from
 * workbook data
 */
@Component
public class KeywordRowMapper extends AbstractSheetExtractor<Keyword> {


    /** {@inheritDoc }*/
    @Override
    protected Keyword parseRow(Row header, Row row, ZipFile file) {
        Keyword keyword = new Keyword();
        // Only columns up to the header's last cell are read, so row cells past the header are
        // ignored; getLastCellNum returns -1 for an empty header row, which skips the loop and
        // yields an empty Keyword.
        for(int i = 0; i < header.getLastCellNum(); i++) {
            Cell headerCell = header.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell cell = row.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            // RETURN_BLANK_AS_NULL turns blank cells into null too, so a blank cell keeps the
            // field at its default instead of setting an empty value.
            if(headerCell == null || cell == null) {
                continue;
            }

            // The header is read as text; POI throws IllegalStateException if a header cell is
            // numeric.
            String columnName = headerCell.getStringCellValue();
            // a column is matched on the hash code of its header first, then on the header itself
            switch (columnName.hashCode()) {
                case 2363:
                    if (columnName.equals(BroadcastSettingsController.m_CF(""))) {
                        keyword.setId(cell.getStringCellValue());
                    }
                    break;
                case 2622298:
                    if (columnName.equals(SpaceController.m_BC(""))) {
                        // The type column is read as text and converted with
                        // KeywordType.fromValue.
                        keyword.setType(KeywordType.fromValue(cell.getStringCellValue()));
                    }
                    break;
                case 75327:
                    if (columnName.equals("Key")) {
                        keyword.setKey(cell.getStringCellValue());
                    }
                    break;
                case 69012:
                    if (columnName.equals("")) {
                        keyword.setDsc(cell.getStringCellValue());
                    }
                    break;
                case 1955883814:
                    if (columnName.equals(BroadcastSettingsController.m_CF(""))) {
                        // This column is read with getBooleanCellValue, so POI throws
                        // IllegalStateException for a text cell here, while the other columns are
                        // read as text.
                        keyword.setActive(cell.getBooleanCellValue());
                    }
                    break;
                case 77388112:
                    if (columnName.equals(SpaceController.m_BC(""))) {
                        keyword.setProps(cell.getStringCellValue());
                    }
                    break;
                default:
                    break;
            }
        }
        return keyword;
    }
}
