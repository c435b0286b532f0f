/*
 * Turns one spreadsheet row into an Iec104Connection during import. parseRow reads the header row
 * and the data row side by side, so each header cell names the field held in the data cell of the
 * same column. Each header is matched through its hashCode and confirmed with equals to get a
 * field index from 0 to 20, and a second switch writes that cell into the connection. The project
 * name is collected during the loop and resolved through ProjectService only after every cell is
 * read, so its column can sit anywhere in the row.
 */
package com.garritia.mono.communication.protocols.iec104.services.impexp;

import com.garritia.mono.communication.base.status.ProtocolType;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.license.restcontrollers.LicenseController;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.system.model.SystemRequest;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Iec104ConnectionExcelMapper extends AbstractSheetExtractor<Iec104Connection> {
    /**
     * Field injection: if the class is built outside Spring, this field stays null and parseRow
     * fails at the project lookup after the loop.
     */
    @Autowired
    ProjectService projectService;

    /**
     * The base extractor calls this with the sheet's header row and one data row. If no header
     * matches, the result is a new connection with every field unset except the project returned
     * by the lookup.
     */
    @Override
    protected Iec104Connection parseRow(Row connectionHeadRow, Row connectionRow, ZipFile zf) {
        Iec104Connection iec104Connection = new Iec104Connection();
        String projectName = null;
        // getLastCellNum is one past the last header cell index, so headers in columns 0 to 5 give
        // 6 and i runs from 0 to 5. Data cells to the right of the last header are never read. A
        // header row with no cells returns -1, and the loop does not run.
        for (int i = 0; i < connectionHeadRow.getLastCellNum(); i++) {
            // RETURN_BLANK_AS_NULL returns null for both missing and blank cells, so an empty
            // header or an empty value leaves that field at its default instead of writing an
            // empty string or zero.
            Cell headCell = connectionHeadRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell cell = connectionRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            if (headCell == null || cell == null) {
                continue;
            }

            // The header cell must hold text; POI throws IllegalStateException when
            // getStringCellValue is called on a numeric cell.
            String header = headCell.getStringCellValue();
            // resolve the header name to a column index, -1 when unknown
            int column = -1;
            // The hash only selects a candidate case, and equals confirms it. A header that merely
            // shares a hash, or matches no case, keeps column at -1 and falls to the default
            // branch of the second switch.
            switch (header.hashCode()) {
                case -2138136271:
                    if (header.equals(LicenseController.m_Fk(""))) {
                        column = 9;
                    }
                    break;
                case -924519752:
                    if (header.equals(SystemRequest.m_hd(""))) {
                        column = 4;
                    }
                    break;
                case -921359118:
                    if (header.equals(SystemRequest.m_hd(""))) {
                        column = 18;
                    }
                    break;
                case -800991920:
                    if (header.equals(SystemRequest.m_hd(""))) {
                        column = 10;
                    }
                    break;
                case -205085135:
                    if (header.equals(SystemRequest.m_hd(""))) {
                        column = 20;
                    }
                    break;
                case -90610492:
                    if (header.equals(LicenseController.m_Fk(""))) {
                        column = 7;
                    }
                    break;
                case 75:
                    if (header.equals(SystemRequest.m_hd(""))) {
                        column = 14;
                    }
                    break;
                case 87:
                    if (header.equals(LicenseController.m_Fk(""))) {
                        column = 15;
                    }
                    break;
                case 2363:
                    if (header.equals(LicenseController.m_Fk(""))) {
                        column = 0;
                    }
                    break;
                case 2375:
                    if (header.equals(LicenseController.m_Fk(""))) {
                        column = 5;
                    }
                    break;
                case 2653:
                    if (header.equals(LicenseController.m_Fk(""))) {
                        column = 11;
                    }
                    break;
                case 2654:
                    if (header.equals(SystemRequest.m_hd(""))) {
                        column = 12;
                    }
                    break;
                case 2655:
                    if (header.equals(LicenseController.m_Fk(""))) {
                        column = 13;
                    }
                    break;
                case 69012:
                    if (header.equals("")) {
                        column = 3;
                    }
                    break;
                case 2420395:
                    if (header.equals(LicenseController.m_Fk(""))) {
                        column = 2;
                    }
                    break;
                case 2493601:
                    if (header.equals(SystemRequest.m_hd(""))) {
                        column = 6;
                    }
                    break;
                case 386526107:
                    if (header.equals(SystemRequest.m_hd(""))) {
                        column = 16;
                    }
                    break;
                case 1066592461:
                    if (header.equals(SystemRequest.m_hd(""))) {
                        column = 8;
                    }
                    break;
                case 1355342585:
                    if (header.equals(SystemRequest.m_hd(""))) {
                        column = 1;
                    }
                    break;
                case 1450905313:
                    if (header.equals(LicenseController.m_Fk(""))) {
                        column = 17;
                    }
                    break;
                case 1955821631:
                    if (header.equals(LicenseController.m_Fk(""))) {
                        column = 19;
                    }
                    break;
                default:
                    break;
            }

            // These indexes exist only inside this method and do not refer to sheet positions, so
            // the field columns may appear in the spreadsheet in any order.
            switch (column) {
                case 0:
                    iec104Connection.setId(cell.getStringCellValue());
                    break;
                case 1:
                    // Only stored here, because the project is looked up once after all cells have
                    // been read.
                    projectName = cell.getStringCellValue();
                    break;
                case 2:
                    iec104Connection.setName(cell.getStringCellValue());
                    break;
                case 3:
                    iec104Connection.setDsc(cell.getStringCellValue());
                    break;
                case 4:
                    // The cell must hold text; turning that text into a ProtocolType is left to
                    // ProtocolType.fromValue.
                    iec104Connection.setProtocol(ProtocolType.fromValue(cell.getStringCellValue()));
                    break;
                case 5:
                    iec104Connection.setIp(cell.getStringCellValue());
                    break;
                case 6:
                    // Numeric cells are read as double and narrowed by the int cast, which
                    // truncates toward zero, so 2404.9 becomes port 2404. A text cell in this
                    // column makes POI throw IllegalStateException.
                    iec104Connection.setPort((int) cell.getNumericCellValue());
                    break;
                case 7:
                    // The same narrowing applies to every integer field below. By Java's
                    // double-to-int rule, values outside int range clamp to Integer.MAX_VALUE or
                    // Integer.MIN_VALUE.
                    iec104Connection.setCotFieldLength((int) cell.getNumericCellValue());
                    break;
                case 8:
                    iec104Connection.setCommonAddressFieldLength((int) cell.getNumericCellValue());
                    break;
                case 9:
                    iec104Connection.setIoaFieldLength((int) cell.getNumericCellValue());
                    break;
                case 10:
                    iec104Connection.setOriginatorAddress((int) cell.getNumericCellValue());
                    break;
                case 11:
                    iec104Connection.setT1((int) cell.getNumericCellValue());
                    break;
                case 12:
                    iec104Connection.setT2((int) cell.getNumericCellValue());
                    break;
                case 13:
                    iec104Connection.setT3((int) cell.getNumericCellValue());
                    break;
                case 14:
                    iec104Connection.setK((int) cell.getNumericCellValue());
                    break;
                case 15:
                    iec104Connection.setW((int) cell.getNumericCellValue());
                    break;
                case 16:
                    iec104Connection.setSpontaneousDuplicates((int) cell.getNumericCellValue());
                    break;
                case 17:
                    // Boolean fields need a real boolean cell. The word true typed as text makes
                    // getBooleanCellValue throw IllegalStateException.
                    iec104Connection.setIsWithTimestamps(cell.getBooleanCellValue());
                    break;
                case 18:
                    iec104Connection.setBackgroundScanPeriod((int) cell.getNumericCellValue());
                    break;
                case 19:
                    iec104Connection.setBufferingPeriod((int) cell.getNumericCellValue());
                    break;
                case 20:
                    iec104Connection.setUseSystemTimeZone(cell.getBooleanCellValue());
                    break;
                default:
                    break;
            }
        }
        // Runs after the loop so the project column may come after the others. If no project
        // header matched, projectName is still null when it is passed to getProjectByName.
        iec104Connection.setProject(projectService.getProjectByName(projectName));
        return iec104Connection;
    }
}
