/*
 * Builds one OpcUaDevice from a spreadsheet row. It pairs each header cell with the value cell at
 * the same column index and copies the recognised columns into the device. The project and
 * connection names read from the row are then looked up through the project and connection
 * services, so the returned device holds both the connection object and its id.
 */
package com.garritia.mono.communication.protocols.opcua.impexp;

import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaConnection;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaDevice;
import com.garritia.mono.communication.protocols.opcua.services.OpcUaConnectionService;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.job.restcontrollers.JobController;
import com.garritia.mono.mail.model.MailFilter;
import com.garritia.mono.project.services.ProjectService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

@Component
public class OpcUaDeviceExcelReader extends AbstractSheetExtractor<OpcUaDevice> {

    private final OpcUaConnectionService communicationService;

    private final ProjectService projectService;
 
	public OpcUaDeviceExcelReader(ProjectService projectService, OpcUaConnectionService configService) {
		this.projectService = projectService;
		communicationService = configService;
	}

	@Override
	protected OpcUaDevice parseRow(Row headerRow, Row valuesRow, ZipFile zipFile) {
        OpcUaDevice device = new OpcUaDevice();

        String connectionName = null, projectName = null;
        // header row holds the column names, values row the matching cell values
        for (int i = 0; i < headerRow.getLastCellNum(); i++) {
            Cell columnCell = headerRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = valuesRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            // A blank or missing cell in either row skips that column. A device field left empty
            // in the sheet keeps its default value, and a missing project or connection column
            // leaves that name null for the lookups below.
            if (columnCell == null || valueCell == null) continue;

            String columnName = columnCell.getStringCellValue();
            // Branches are tested top to bottom and the first equal name wins. A header matching
            // no branch is ignored, so extra columns in the sheet do no harm.
            if (columnName.equals(MailFilter.decodeString(""))) {
                device.setId(valueCell.getStringCellValue());
            } else if (columnName.equals(JobController.xorDecode(""))) {
                device.setName(valueCell.getStringCellValue());
            } else if (columnName.equals(JobController.xorDecode(""))) {
                projectName = valueCell.getStringCellValue();
            } else if (columnName.equals(MailFilter.decodeString(""))) {
                connectionName = valueCell.getStringCellValue();
            } else if (columnName.equals("")) {
                device.setDsc(valueCell.getStringCellValue());
            } else if (columnName.equals(MailFilter.decodeString(""))) {
                device.setBasePath(valueCell.getStringCellValue());
            } else if (columnName.equals(JobController.xorDecode(""))) {
                // POI returns numeric cells as double, and the cast truncates toward zero, so 2.9
                // becomes a scan time of 2. If the cell holds text instead of a number, POI throws
                // rather than parsing it.
                device.setScanTime((int) valueCell.getNumericCellValue());
            } else if (columnName.equals(MailFilter.decodeString(""))) {
                device.setScanType(ScanType.parseScanType(valueCell.getStringCellValue()));
            }
        }

        // The lookups run only after the loop, because both names must be gathered first. The
        // project found by name supplies the id that scopes the connection lookup, so the
        // connection is matched by project id plus connection name.
        String projectId = projectService.getProjectByName(projectName).getId();
        OpcUaConnection connection = communicationService.getConnectionByProjectAndName(projectId, connectionName);
        device.setConnection(connection);
        // Both the object and its id are set, so code reading either one sees the same connection.
        device.setConnectionId(connection.getId());
        
        return device;
	}

}
