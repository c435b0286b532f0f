/*
 * Turns one spreadsheet row into a new CustomInfluxDBQuery, using the same scan as the datasource
 * parser. Each data cell is paired with the header at its position, the header is mapped to a code
 * by a hash switch with an equals check, and the code picks the setter. Unknown headers and blank
 * cells are skipped. The project column is resolved through ProjectService. The query text column
 * is not taken from the cell itself: the cell value is used to read text from the zip archive that
 * comes with the row.
 */
package com.garritia.mono.datasource.influxdb.impexp;

import com.garritia.mono.communication.base.services.CommunicationService;
import com.garritia.mono.custom_datasource.influxdb.model.CustomInfluxDBQuery;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.secret.services.SecretCipher;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class InfluxDBQueryRowParser extends AbstractSheetExtractor<CustomInfluxDBQuery> {

    @Autowired
    ProjectService projectService;
    @Override
    protected CustomInfluxDBQuery mapRow(Row columnsRow, Row row, ZipFile zipFile) {
        CustomInfluxDBQuery influxDbQuery = new CustomInfluxDBQuery();
        int index = 0;
        // getLastCellNum is one past the last header cell, or -1 for an empty header row, in which
        // case an empty query is returned.
        while(index < columnsRow.getLastCellNum()) {
            Cell columnCell = columnsRow.getCell(index, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell cell = row.getCell(index, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            // Only positions where both the header and the data cell are present and non-blank are
            // read; RETURN_BLANK_AS_NULL above turns blank cells into null.
            if(columnCell != null && cell != null){
                String columnName = columnCell.getStringCellValue();
                // column names are decoded at runtime, so they are matched by hash first
                int column = -1;
                // A header that matches no case keeps column at -1, so the second switch ignores
                // that cell.
                switch (columnName.hashCode()) {
                    case 2363:
                        if (columnName.equals(CommunicationService.decodeString(""))) {
                            column = 0;
                        }
                        break;
                    case 69012:
                        if (columnName.equals("")) {
                            column = 3;
                        }
                        break;
                    case 2420395:
                        if (columnName.equals(CommunicationService.decodeString(""))) {
                            column = 2;
                        }
                        break;
                    case 78391464:
                        if (columnName.equals(SecretCipher.unscramble(""))) {
                            column = 4;
                        }
                        break;
                    case 1355342585:
                        if (columnName.equals(SecretCipher.unscramble(""))) {
                            column = 1;
                        }
                        break;
                    default:
                        break;
                }
                switch (column) {
                    case 0:
                        influxDbQuery.setId(cell.getStringCellValue());
                        break;
                    case 1:
                        // The project is looked up by the id in the cell, and whatever findById
                        // returns is stored on the query.
                        influxDbQuery.setProject(projectService.findById(cell.getStringCellValue()));
                        break;
                    case 2:
                        influxDbQuery.setName(cell.getStringCellValue());
                        break;
                    case 3:
                        influxDbQuery.setDsc(cell.getStringCellValue());
                        break;
                    case 4:
                        // The cell value and the row's zip archive go to the inherited
                        // readZipEntryText, and its result becomes the query string. A sheet
                        // without its archive therefore cannot supply query text here.
                        influxDbQuery.setQueryStr(readZipEntryText(zipFile, cell.getStringCellValue()));
                        break;
                    default:
                        break;
                }
            }
            index++;
        }
        // Fields whose columns were absent or blank stay unset on the returned query.
        return influxDbQuery;
    }
}
