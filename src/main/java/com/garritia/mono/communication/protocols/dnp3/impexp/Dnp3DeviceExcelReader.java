/*
 * Turns one data row of the device sheet into a Dnp3Device by reading the header row to learn what
 * each column holds. Each recognised header sets one device field. The project and connection
 * columns are only held as names, then resolved through ProjectService and ConnectionService once
 * the whole row is read, so the returned device carries its linked connection object and that
 * connection's id. Headers it does not recognise are skipped.
 */
package com.garritia.mono.communication.protocols.dnp3.impexp;

import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.communication.protocols.dnp3.service.ConnectionService;
import com.garritia.mono.communication.protocols.opcua.model.Tree;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.license.model.LicenseActivationRequest;
import com.garritia.mono.project.services.ProjectService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

/**
 * DNP3 implementation of excel import service for devices.
 */
@Component
public class Dnp3DeviceExcelReader extends AbstractSheetExtractor<Dnp3Device> {

    /**
     * Used only to turn the project name found in a row into a project id.
     */
    private final ProjectService projectService;

    /**
     * Finds the connection the imported device belongs to, by project id and connection name.
     */
    private final ConnectionService connectionService;

    public Dnp3DeviceExcelReader(ProjectService projectService, ConnectionService connectionService) {
        this.projectService = projectService;
        this.connectionService = connectionService;
    }

    /**
     * Columns are matched to headers by position: cell i of the data row is read under header cell
     * i, so a row whose cells are shifted against the header row fills the wrong fields.
     */
    @Override
    protected Dnp3Device parseRow(Row headers, Row data, ZipFile file) {
        Dnp3Device dnp3Device = new Dnp3Device();
        // These two start as the names read from the sheet, not ids; projectId is replaced by the
        // real id after the loop.
        String connectionId = null;
        String projectId = null;

        // 5 >> 3 is 0, so the loop starts at the first column. getLastCellNum is one past the last
        // header index and is -1 for an empty header row, in which case no field is set.
        for (int i = 5 >> 3; i < headers.getLastCellNum(); i++) {
            // RETURN_BLANK_AS_NULL makes blank as well as absent cells come back null, so an empty
            // data cell leaves that field at its default instead of overwriting it.
            Cell header = headers.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell cell = data.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            if (header != null && cell != null) {
                // The header must be a text cell; POI throws IllegalStateException when
                // getStringCellValue is called on a numeric header.
                String headerName = header.getStringCellValue();
                // column headers are matched by hash first, then by their exact text
                switch (headerName.hashCode()) {
                    case 2363:
                        if (headerName.equals(Tree.decodeString(""))) {
                            dnp3Device.setId(cell.getStringCellValue());
                        }
                        break;
                    case 1355342585:
                        if (headerName.equals(LicenseActivationRequest.decodeString(""))) {
                            projectId = cell.getStringCellValue();
                        }
                        break;
                    case -324488563:
                        if (headerName.equals(Tree.decodeString(""))) {
                            connectionId = cell.getStringCellValue();
                        }
                        break;
                    case 2420395:
                        if (headerName.equals(LicenseActivationRequest.decodeString(""))) {
                            dnp3Device.setName(cell.getStringCellValue());
                        }
                        break;
                    case 69012:
                        if (headerName.equals("")) {
                            dnp3Device.setDsc(cell.getStringCellValue());
                        }
                        break;
                    case -251247617:
                        if (headerName.equals(Tree.decodeString(""))) {
                            // Numeric cells come back as double and the cast truncates toward
                            // zero, so 3.9 becomes 3; a text cell in a numeric column makes POI
                            // throw.
                            dnp3Device.setLocalAddress((int) cell.getNumericCellValue());
                        }
                        break;
                    case -1815744998:
                        if (headerName.equals(LicenseActivationRequest.decodeString(""))) {
                            dnp3Device.setRemoteAddress((int) cell.getNumericCellValue());
                        }
                        break;
                    case -1535539875:
                        if (headerName.equals(Tree.decodeString(""))) {
                            dnp3Device.setIntegrityScanTime((int) cell.getNumericCellValue());
                        }
                        break;
                    case 119591677:
                        if (headerName.equals(LicenseActivationRequest.decodeString(""))) {
                            dnp3Device.setScanType(ScanType.fromString(cell.getStringCellValue()));
                        }
                        break;
                    case -1001067414:
                        if (headerName.equals(Tree.decodeString(""))) {
                            dnp3Device.setEventScanTime((int) cell.getNumericCellValue());
                        }
                        break;
                    case 856686478:
                        if (headerName.equals(LicenseActivationRequest.decodeString(""))) {
                            // Flag columns must be real boolean cells; a text cell reading TRUE is
                            // not converted, and getBooleanCellValue throws on it.
                            dnp3Device.setUnsolicitedEventsFlag(cell.getBooleanCellValue());
                        }
                        break;
                    case -1561806189:
                        if (headerName.equals(Tree.decodeString(""))) {
                            dnp3Device.setDisableUnsolicitedOnStartup(cell.getBooleanCellValue());
                        }
                        break;
                    case 1529839810:
                        if (headerName.equals(LicenseActivationRequest.decodeString(""))) {
                            dnp3Device.setStartupIntegrityFlag(cell.getBooleanCellValue());
                        }
                        break;
                    case -119194360:
                        if (headerName.equals(Tree.decodeString(""))) {
                            dnp3Device.setIntegrityOnEventOverflowIIN(cell.getBooleanCellValue());
                        }
                        break;
                    case 563415170:
                        if (headerName.equals(LicenseActivationRequest.decodeString(""))) {
                            dnp3Device.setResponseTimeoutInMs((int) cell.getNumericCellValue());
                        }
                        break;
                    case 171755069:
                        if (headerName.equals(Tree.decodeString(""))) {
                            dnp3Device.setSelectTimeoutInMs((int) cell.getNumericCellValue());
                        }
                        break;
                    case -77901771:
                        if (headerName.equals(LicenseActivationRequest.decodeString(""))) {
                            dnp3Device.setSolConfirmTimeoutInMs((int) cell.getNumericCellValue());
                        }
                        break;
                    case 89671268:
                        if (headerName.equals(Tree.decodeString(""))) {
                            dnp3Device.setUnsolRetryTimeout((int) cell.getNumericCellValue());
                        }
                        break;
                    case -1203368610:
                        if (headerName.equals(LicenseActivationRequest.decodeString(""))) {
                            // The cast to short wraps values beyond the short range, so 40000
                            // becomes -25536.
                            dnp3Device.setMaxControlsPerRequest((short) cell.getNumericCellValue());
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        // Runs after the loop so the project column may sit anywhere in the row; from here on the
        // variable holds the project's id instead of its name.
        projectId = this.projectService.getProjectByName(projectId).getId();

        // Needs the resolved project id, so it must follow the project lookup; the connection name
        // is only looked up within that project.
        Dnp3Connection connection = this.connectionService
                .getConnectionByProjectAndName(projectId, connectionId);
        // Both the object and its id are set, so code that reads either one sees the same
        // connection.
        dnp3Device.setConnection(connection);
        dnp3Device.setConnectionId(connection.getId());
        return dnp3Device;
    }
}
