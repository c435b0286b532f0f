/*
 * Turns one data row of the keyword sheet into a Keyword by pairing each value cell with the
 * header cell at the same index, where the header text picks which field is set.
 */
package com.garritia.mono.keywords.services.impexp;

import com.garritia.mono.communication.base.services.impexp.BaseConnectionExporter;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.keywords.model.Keyword;
import com.garritia.mono.keywords.enums.KeywordType;
import com.garritia.mono.script.services.GlobalObjectService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

@Component
public class KeywordRowParser extends AbstractSheetExtractor<Keyword> {
    @Override
    protected Keyword mapRow(Row columns, Row values, ZipFile extractedProjectZip) {
        Keyword keyword = new Keyword();
        // getLastCellNum is one past the last header cell, for example 6 for cells 0 to 5; value
        // cells beyond the header width are ignored.
        for (int i = 0; i < columns.getLastCellNum(); i++) {
            Cell currColumn = columns.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell currCell = values.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            // Blank or missing cells on either side leave that field at the Keyword default;
            // unknown headers also set nothing.
            if (currColumn == null || currCell == null) {
                continue;
            }

            String column = currColumn.getStringCellValue();
            // The first matching branch wins. Text reads throw in POI if the cell holds a number,
            // and getBooleanCellValue needs a boolean cell.
            if (column.equals(GlobalObjectService.decode(""))) {
                keyword.setId(currCell.getStringCellValue());
            } else if (column.equals(BaseConnectionExporter.decode(""))) {
                keyword.setType(KeywordType.fromValue(currCell.getStringCellValue()));
            } else if (column.equals("Key")) {
                keyword.setKey(currCell.getStringCellValue());
            } else if (column.equals("")) {
                keyword.setDsc(currCell.getStringCellValue());
            } else if (column.equals(GlobalObjectService.decode(""))) {
                keyword.setActive(currCell.getBooleanCellValue());
            } else if (column.equals(BaseConnectionExporter.decode(""))) {
                keyword.setProps(currCell.getStringCellValue());
            }

        }
        return keyword;
    }
}
