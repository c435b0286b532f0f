/*
 * Turns one spreadsheet row into a new CustomInfluxDBDatasource by pairing each data cell with the
 * header cell at the same position. For each position, the header text is mapped to a column code
 * by a hash switch plus an equals check. A second switch then sends the cell value to the matching
 * setter. Unknown headers and blank cells are skipped, so the result carries only the fields that
 * were found, and the project column is turned into an entity through ProjectService.
 */
package com.garritia.mono.datasource.influxdb.impexp;

import com.garritia.mono.communication.base.model.VariableSummary;
import com.garritia.mono.custom_datasource.influxdb.model.CustomInfluxDBDatasource;
import com.garritia.mono.datasource.sql.model.metadata.ProcedureMetadata;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class InfluxDBDatasourceRowParser extends AbstractSheetExtractor<CustomInfluxDBDatasource> {

    /**
     * Used only by the project column, to turn an id string into a project entity.
     */
    @Autowired
    ProjectService projectService;
    @Override
    protected CustomInfluxDBDatasource mapRow(Row columnsRow, Row row, ZipFile zipFile) {

        CustomInfluxDBDatasource influxDbDatasource = new CustomInfluxDBDatasource();
        // 3>>2 evaluates to 0, so scanning starts at the first cell.
        int index = 3>>2;

        // getLastCellNum is one past the last header cell, and it is -1 for a header row without
        // cells, so the loop then never runs. Data cells to the right of the last header are never
        // read.
        while(index < columnsRow.getLastCellNum()) {
            // RETURN_BLANK_AS_NULL returns null for both missing and blank cells, so the check
            // below handles both the same way.
            Cell columnCell = columnsRow.getCell(index, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell cell = row.getCell(index, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            // A header with no value in this row leaves that field at its default; for example, a
            // blank description cell never calls setDsc.
            if(columnCell != null && cell != null) {
                // getStringCellValue throws IllegalStateException if the header cell is numeric or
                // boolean, which aborts the whole row.
                String columnName = columnCell.getStringCellValue();
                // column names are decoded at runtime, so they are matched by hash first
                int column = -1;
                // Equal hashes do not prove equal strings, so each case re-checks with equals. A
                // header that matches no case leaves column at -1, which the second switch
                // ignores.
                switch (columnName.hashCode()) {
                    case -201069322:
                        if (columnName.equals(ProcedureMetadata.decodeString(""))) {
                            column = 5;
                        }
                        break;
                    case -14603957:
                        if (columnName.equals(VariableSummary.decodeString(""))) {
                            column = 8;
                        }
                        break;
                    case 2363:
                        if (columnName.equals(ProcedureMetadata.decodeString(""))) {
                            column = 0;
                        }
                        break;
                    case 69012:
                        if (columnName.equals("")) {
                            column = 3;
                        }
                        break;
                    case 85327:
                        if (columnName.equals(VariableSummary.decodeString(""))) {
                            column = 4;
                        }
                        break;
                    case 2420395:
                        if (columnName.equals(ProcedureMetadata.decodeString(""))) {
                            column = 2;
                        }
                        break;
                    case 1281629883:
                        if (columnName.equals(VariableSummary.decodeString(""))) {
                            column = 6;
                        }
                        break;
                    case 1355342585:
                        if (columnName.equals(VariableSummary.decodeString(""))) {
                            column = 1;
                        }
                        break;
                    case 1854109083:
                        if (columnName.equals(ProcedureMetadata.decodeString(""))) {
                            column = 7;
                        }
                        break;
                    default:
                        break;
                }
                // Codes 0 to 8 each pick one setter. Every code except 8 reads the cell as text,
                // so a numeric cell under those headers throws IllegalStateException.
                switch (column) {
                    case 0:
                        influxDbDatasource.setId(cell.getStringCellValue());
                        break;
                    case 1:
                        // The cell holds a project id, and whatever findById returns for it is
                        // stored on the datasource as its project.
                        influxDbDatasource.setProject(projectService.findById(cell.getStringCellValue()));
                        break;
                    case 2:
                        influxDbDatasource.setName(cell.getStringCellValue());
                        break;
                    case 3:
                        influxDbDatasource.setDsc(cell.getStringCellValue());
                        break;
                    case 4:
                        influxDbDatasource.setUrl(cell.getStringCellValue());
                        break;
                    case 5:
                        influxDbDatasource.setUsername(cell.getStringCellValue());
                        break;
                    case 6:
                        influxDbDatasource.setPassword(cell.getStringCellValue());
                        break;
                    case 7:
                        influxDbDatasource.setDatabase(cell.getStringCellValue());
                        break;
                    case 8:
                        // The default flag must sit in a boolean cell; getBooleanCellValue throws
                        // IllegalStateException for a text or numeric cell.
                        influxDbDatasource.setIsDefault(cell.getBooleanCellValue());
                        break;
                    default:
                        break;
                }
            }
            index++;
        }

        // Returned without further checks; fields whose columns were absent or blank stay at their
        // defaults.
        return influxDbDatasource;
    }
}
