/*
 * Builds an Iec104Device from a spreadsheet row by the same header-matching scheme. Each header
 * text is resolved to a field index, and the data cell in that column is either written to the
 * device or kept for later. The project and connection names are gathered during the loop.
 * Afterwards the project is looked up by name, its id is used to find the connection by project
 * and name, and both the connection and its id are set on the device.
 */
package com.garritia.mono.communication.protocols.iec104.services.impexp;

import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.communication.protocols.iec104.service.Iec104ConnectionService;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.sms.model.dataport.DataportSendSmsRequest;
import com.garritia.mono.space.restcontrollers.SpaceController;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

@Component
public class Iec104DeviceExcelMapper extends AbstractSheetExtractor<Iec104Device> {
    /**
     * Both collaborators are injected through the constructor and are used only for the lookups
     * that follow the cell loop.
     */
    private final ProjectService projectService;
    private final Iec104ConnectionService connectionService;

    public Iec104DeviceExcelMapper(ProjectService projectService,
        Iec104ConnectionService connectionService) {
        this.projectService = projectService;
        this.connectionService = connectionService;
    }

    /**
     * Header or data cells that are missing or blank are skipped, so their fields keep the
     * defaults of a new Iec104Device.
     */
    @Override
    protected Iec104Device parseRow(Row deviceHeadRow, Row deviceRow, ZipFile zf) {
        Iec104Device iec104Device = new Iec104Device();
        String projectName = null;
        String connectionName = null;
        // Bounded by the header row's getLastCellNum, which is one past its last cell index, so
        // data beyond the last header column is not read.
        for (int i = 0; i < deviceHeadRow.getLastCellNum(); i++) {
            Cell headCell = deviceHeadRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell cell = deviceRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            if (headCell == null || cell == null) {
                continue;
            }

            String header = headCell.getStringCellValue();
            // resolve the header name to a column index, -1 when unknown
            int column = -1;
            // The hash selects a candidate and equals confirms it. A header that matches no case
            // leaves column at -1, and the second switch ignores the cell.
            switch (header.hashCode()) {
                case -324488563:
                    if (header.equals(SpaceController.m_BC(""))) {
                        column = 2;
                    }
                    break;
                case -267081025:
                    if (header.equals(SpaceController.m_BC(""))) {
                        column = 5;
                    }
                    break;
                case 2363:
                    if (header.equals(SpaceController.m_BC(""))) {
                        column = 0;
                    }
                    break;
                case 69012:
                    if (header.equals("")) {
                        column = 4;
                    }
                    break;
                case 2420395:
                    if (header.equals(DataportSendSmsRequest.m_bF(""))) {
                        column = 3;
                    }
                    break;
                case 119576208:
                    if (header.equals(SpaceController.m_BC(""))) {
                        column = 7;
                    }
                    break;
                case 119591677:
                    if (header.equals(DataportSendSmsRequest.m_bF(""))) {
                        column = 8;
                    }
                    break;
                case 1355342585:
                    if (header.equals(DataportSendSmsRequest.m_bF(""))) {
                        column = 1;
                    }
                    break;
                case 1821201254:
                    if (header.equals(DataportSendSmsRequest.m_bF(""))) {
                        column = 6;
                    }
                    break;
                default:
                    break;
            }

            // Fields 1 and 2 are only remembered here, because resolving the connection needs both
            // names and they may arrive in either column order.
            switch (column) {
                case 0:
                    iec104Device.setId(cell.getStringCellValue());
                    break;
                case 1:
                    projectName = cell.getStringCellValue();
                    break;
                case 2:
                    connectionName = cell.getStringCellValue();
                    break;
                case 3:
                    iec104Device.setName(cell.getStringCellValue());
                    break;
                case 4:
                    iec104Device.setDsc(cell.getStringCellValue());
                    break;
                case 5:
                    // Numeric cells arrive as double and are truncated by the int cast, so 3.7
                    // becomes common address 3. A text cell in these columns makes POI throw
                    // IllegalStateException.
                    iec104Device.setCommonAddress((int) cell.getNumericCellValue());
                    break;
                case 6:
                    iec104Device.setControlPointOffset((int) cell.getNumericCellValue());
                    break;
                case 7:
                    iec104Device.setScanTime((int) cell.getNumericCellValue());
                    break;
                case 8:
                    // Scan type is read as text and converted by ScanType.fromValue.
                    iec104Device.setScanType(ScanType.fromValue(cell.getStringCellValue()));
                    break;
                default:
                    break;
            }
        }
        // The project is resolved first because the connection lookup is keyed on its id. A
        // connection name alone is not enough, since connection names are looked up within a
        // project.
        String projectId = projectService.getProjectByName(projectName).getId();
        Iec104Connection connection = connectionService
            .getConnectionByProjectAndName(projectId, connectionName);
        // Both the object and its id are set, so the device carries the link in either form.
        // connection.getId() dereferences the lookup result, so the lookup must return a
        // connection.
        iec104Device.setConnection(connection);
        iec104Device.setConnectionId(connection.getId());
        return iec104Device;
    }
}
