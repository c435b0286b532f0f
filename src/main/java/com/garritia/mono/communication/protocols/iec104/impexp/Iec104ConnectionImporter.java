/*
 * Turns one spreadsheet row into an Iec104Connection for the Excel import that
 * AbstractSheetExtractor drives, which hands mapRow the sheet's header row and one data row at a
 * time. Columns are paired by index: the text of the header cell decides which setter receives the
 * data cell in the same column, and headers with no match are ignored. The project is resolved
 * last, by name through ProjectService, after the whole row has been read, so the project column
 * may sit anywhere in the sheet.
 */
package com.garritia.mono.communication.protocols.iec104.impexp;

import com.garritia.mono.communication.base.restcontrollers.VariableController;
import com.garritia.mono.communication.base.status.ProtocolType;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.datasource.sql.model.metadata.ColumnMetadata;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * extends {@link AbstractSheetExtractor} in order to import
 * {@link Iec104Connection}s from Excel files
 */
@Component
public class Iec104ConnectionImporter extends AbstractSheetExtractor<Iec104Connection> {

    /**
     * Field-injected by Spring and used only at the end of mapRow, so it must be set before any
     * row is mapped.
     */
    @Autowired
    ProjectService projectService;

    /**
     * Builds a fresh object for every row; any field whose column is absent or blank keeps the
     * value Iec104Connection starts with.
     */
    @Override
    /**
     * an {@link Iec104Connection} object is created by mapping the values
     * in each {@link Cell} of the {@link Row} to the corresponding variable.
     */
    protected Iec104Connection mapRow(Row headerRow, Row row, ZipFile xlsx) {
        Iec104Connection connection = new Iec104Connection();
        // Kept outside the loop because the project can only be looked up once every column has
        // been read; it stays null when the sheet has no matching column or the cell is blank.
        String projectName = null;

        // getLastCellNum is one past the last used column index, so j covers every header column;
        // an empty header row gives -1 and the loop does not run, and data cells beyond the
        // header's width are never read.
        for (int j = 0; j < headerRow.getLastCellNum(); j++) {
            // RETURN_BLANK_AS_NULL returns null for both missing and blank cells, so an empty cell
            // is handled exactly like a missing one.
            Cell headerCell = headerRow.getCell(j, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell dataCell = row.getCell(j, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            // A column is applied only when both the header and the data cell hold something;
            // otherwise the field is left untouched rather than cleared.
            if (headerCell != null && dataCell != null) {
                // getStringCellValue throws when the header cell is numeric or of another
                // non-string type, which aborts mapping of the whole row.
                String header = headerCell.getStringCellValue();
                // headers are matched by hash code first, then by exact name
                switch (header.hashCode()) {
                    // Each case value is the String hashCode of one expected header, and the
                    // equals check inside rejects a different header that shares the hash; if two
                    // columns carry the same header, the later column wins because its setter runs
                    // last.
                    case 2363:
                        if (header.equals(ColumnMetadata.decode(""))) {
                            connection.setId(dataCell.getStringCellValue());
                        }
                        break;

                    case 1355342585:
                        if (header.equals(VariableController.decode(""))) {
                            // Only the name is captured here; the lookup happens after the loop.
                            projectName = dataCell.getStringCellValue();
                        }
                        break;

                    case 2420395:
                        if (header.equals(ColumnMetadata.decode(""))) {
                            connection.setName(dataCell.getStringCellValue());
                        }
                        break;

                    case 69012:
                        if (header.equals("")) {
                            connection.setDsc(dataCell.getStringCellValue());
                        }
                        break;

                    case -924519752:
                        if (header.equals(VariableController.decode(""))) {
                            // ProtocolType.fromString converts the cell text, so this column must
                            // be a string cell.
                            connection.setProtocol(ProtocolType.fromString(dataCell.getStringCellValue()));
                        }
                        break;

                    case 2375:
                        if (header.equals(ColumnMetadata.decode(""))) {
                            connection.setIp(dataCell.getStringCellValue());
                        }
                        break;

                    case 2493601:
                        if (header.equals(VariableController.decode(""))) {
                            // Numeric cells come back as double and the int cast truncates toward
                            // zero, so 2404.9 becomes 2404; a text cell in this column throws
                            // instead of being parsed.
                            connection.setPort((int) dataCell.getNumericCellValue());
                        }
                        break;

                    case -90610492:
                        if (header.equals(ColumnMetadata.decode(""))) {
                            connection.setCotFieldLength((int) dataCell.getNumericCellValue());
                        }
                        break;

                    case 1066592461:
                        if (header.equals(VariableController.decode(""))) {
                            connection.setCommonAddressFieldLength((int) dataCell.getNumericCellValue());
                        }
                        break;

                    case -2138136271:
                        if (header.equals(ColumnMetadata.decode(""))) {
                            connection.setIoaFieldLength((int) dataCell.getNumericCellValue());
                        }
                        break;

                    case -800991920:
                        if (header.equals(VariableController.decode(""))) {
                            connection.setOriginatorAddress((int) dataCell.getNumericCellValue());
                        }
                        break;

                    case 2653:
                        if (header.equals(ColumnMetadata.decode(""))) {
                            connection.setT1((int) dataCell.getNumericCellValue());
                        }
                        break;

                    case 2654:
                        if (header.equals(VariableController.decode(""))) {
                            connection.setT2((int) dataCell.getNumericCellValue());
                        }
                        break;

                    case 2655:
                        if (header.equals(ColumnMetadata.decode(""))) {
                            connection.setT3((int) dataCell.getNumericCellValue());
                        }
                        break;

                    case 75:
                        if (header.equals(VariableController.decode(""))) {
                            connection.setK((int) dataCell.getNumericCellValue());
                        }
                        break;

                    case 87:
                        if (header.equals(ColumnMetadata.decode(""))) {
                            connection.setW((int) dataCell.getNumericCellValue());
                        }
                        break;

                    case 386526107:
                        if (header.equals(VariableController.decode(""))) {
                            connection.setSpontaneousDuplicates((int) dataCell.getNumericCellValue());
                        }
                        break;

                    case 1450905313:
                        if (header.equals(ColumnMetadata.decode(""))) {
                            // Boolean columns need a real boolean cell; getBooleanCellValue throws
                            // on a text cell rather than parsing it.
                            connection.setIsWithTimestamps(dataCell.getBooleanCellValue());
                        }
                        break;

                    case -921359118:
                        if (header.equals(VariableController.decode(""))) {
                            connection.setBackgroundScanPeriod((int) dataCell.getNumericCellValue());
                        }
                        break;

                    case 1955821631:
                        if (header.equals(ColumnMetadata.decode(""))) {
                            connection.setBufferingPeriod((int) dataCell.getNumericCellValue());
                        }
                        break;

                    case -205085135:
                        if (header.equals(VariableController.decode(""))) {
                            connection.setUseSystemTimeZone(dataCell.getBooleanCellValue());
                        }
                        break;

                    // Unknown or misspelled headers fall through here and are ignored without
                    // error.
                    default:
                        break;
                }
            }
        }

        // Runs once per row after all columns, so the position of the project column does not
        // matter; whatever findByName returns for the name, including when the name is null, is
        // stored as is.
        connection.setProject(projectService.findByName(projectName));
        return connection;
    }

}
