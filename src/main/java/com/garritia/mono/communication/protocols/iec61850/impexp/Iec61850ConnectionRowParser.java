/*
 * Builds one IEC61850 connection from a spreadsheet row by pairing each cell with the header cell
 * in the same column and picking a setter from the header's text. Text columns are copied and
 * numeric ones are cast to int. The project and SCL file columns are resolved to entities through
 * the injected services. The connection is returned unsaved.
 */
package com.garritia.mono.communication.protocols.iec61850.impexp;

import com.garritia.mono.communication.base.status.ProtocolType;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Connection;
import com.garritia.mono.filesystem.storage.FileService;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.license.model.LicenseActivationRequest;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.settings.restcontrollers.SmsSettingsController;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Iec61850ConnectionRowParser extends AbstractSheetExtractor<Iec61850Connection> {

    /**
     * Resolves the SCL file column, which holds a relative path, into a file entity.
     */
    @Autowired
    FileService sclFileService;

    @Autowired
    ProjectService projectService;

    /**
     * Reads an IEC61850 connection from current row.
     * returns Iec61850Connection
     *
     * @param headerRow   row of header
     * @param currentRow  current row
     * @param zipFile     file of workbook
     *
     * @return Iec61850Connection instance
     */
    @Override
    protected Iec61850Connection parseRow(Row headerRow, Row currentRow, ZipFile zipFile) {
        // The connection starts fresh, so columns left blank keep a new instance's defaults.
        Iec61850Connection connection = new Iec61850Connection();

        // getLastCellNum is one past the last header index, or -1 for an empty header row, which
        // skips the loop; data cells to the right of the last header are never read.
        for (int i = 0; i < headerRow.getLastCellNum(); i++) {
            // RETURN_BLANK_AS_NULL makes both missing and blank cells null, so the check below
            // skips them.
            Cell headerCell = headerRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell currentCell = currentRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            if (headerCell != null && currentCell != null) {
                // Header cells must hold text, because getStringCellValue throws for a numeric
                // cell.
                String columnName = headerCell.getStringCellValue();
                // The first branch whose name matches wins, and matching is exact and
                // case-sensitive.
                if (columnName.equals(LicenseActivationRequest.decode(""))) {
                    connection.setId(currentCell.getStringCellValue());
                } else if (columnName.equals(SmsSettingsController.decode(""))) {
                    // The cell holds a project id that is looked up through projectService.
                    connection.setProject(projectService.getById(currentCell.getStringCellValue()));
                } else if (columnName.equals(LicenseActivationRequest.decode(""))) {
                    connection.setName(currentCell.getStringCellValue());
                } else if (columnName.equals("")) {
                    connection.setDsc(currentCell.getStringCellValue());
                } else if (columnName.equals(SmsSettingsController.decode(""))) {
                    connection.setProtocol(ProtocolType.fromString(currentCell.getStringCellValue()));
                } else if (columnName.equals(LicenseActivationRequest.decode(""))) {
                    connection.setIp(currentCell.getStringCellValue());
                } else if (columnName.equals(SmsSettingsController.decode(""))) {
                    // The cast to int drops the fraction, so 8102.9 becomes 8102, and values
                    // beyond int range clamp to Integer.MAX_VALUE or MIN_VALUE.
                    connection.setPort((int) currentCell.getNumericCellValue());
                } else if (columnName.equals(LicenseActivationRequest.decode(""))) {
                    connection.setLocalIp(currentCell.getStringCellValue());
                } else if (columnName.equals(SmsSettingsController.decode(""))) {
                    connection.setLocalPort((int)currentCell.getNumericCellValue());
                } else if (columnName.equals(LicenseActivationRequest.decode(""))) {
                    connection.setMessageFragmentTimeout((int)currentCell.getNumericCellValue());
                } else if (columnName.equals(SmsSettingsController.decode(""))) {
                    connection.setResponseTimeout((int)currentCell.getNumericCellValue());
                } else if (columnName.equals(LicenseActivationRequest.decode(""))) {
                    connection.setAuthenticationParameter(currentCell.getStringCellValue());
                } else if (columnName.equals(SmsSettingsController.decode(""))) {
                    connection.setServerModelIndex((int)currentCell.getNumericCellValue());
                } else if (columnName.equals(LicenseActivationRequest.decode(""))) {
                    // Reads back the relative path that the exporter writes and looks the file up
                    // by that path.
                    connection.setSclFile(sclFileService.getByRelativePath(currentCell.getStringCellValue()));
                }
            }
        }

        return connection;
    }
}
