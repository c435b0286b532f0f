/*
 * Turns one spreadsheet row into an EthernetIpConnection for import. parseRow walks the header row
 * and the data row side by side, column by column. The text of each header cell picks which setter
 * receives the matching data cell, and headers it doesn't recognise are ignored. The project is
 * given by name rather than by value, so the name is held until the loop ends and only then
 * resolved through ProjectService; the project column can therefore sit anywhere in the sheet.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.importexport;

import com.garritia.mono.communication.base.status.ProtocolType;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpConnection;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.settings.restcontrollers.MailSettingsController;
import com.garritia.mono.user.restcontrollers.RoleController;

import java.util.zip.ZipFile;

import lombok.RequiredArgsConstructor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Row.MissingCellPolicy;
import org.springframework.stereotype.Component;

/**
 * Ethernet/IP connection extractor
 */
@Component
@RequiredArgsConstructor
public class EthernetIpConnectionImporter extends AbstractSheetExtractor<EthernetIpConnection> {
    /**
     * Injected through the constructor that Lombok generates for final fields, and used once per
     * row to turn the collected project name into a project.
     */
    private final ProjectService projectService;

    @Override
    protected EthernetIpConnection parseRow(Row headerRow, Row dataRow, ZipFile importFile) {
        EthernetIpConnection connection = new EthernetIpConnection();
        String projectName = null;
        // getLastCellNum is one past the last header index, so the loop visits every header
        // column. A header row with no cells gives -1, the loop doesn't run, and findByName is
        // then called with a null name.
        for (int col = 0; col < headerRow.getLastCellNum(); col += 1) {
            // RETURN_BLANK_AS_NULL turns blank cells as well as missing ones into null, so a
            // column with an empty header or an empty value is skipped and that property keeps its
            // default.
            Cell headerCell = headerRow.getCell(col, MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell dataCell = dataRow.getCell(col, MissingCellPolicy.RETURN_BLANK_AS_NULL);

            if (headerCell != null && dataCell != null) {
                String colName = headerCell.getStringCellValue();

                // the header cell names the property that the data cell holds
                if (colName.equals(RoleController.xorDecode(""))) {
                    connection.setId(dataCell.getStringCellValue());
                } else if (colName.equals(MailSettingsController.decode(""))) {
                    projectName = dataCell.getStringCellValue();
                } else if (colName.equals(RoleController.xorDecode(""))) {
                    connection.setName(dataCell.getStringCellValue());
                } else if (colName.equals("")) {
                    connection.setDsc(dataCell.getStringCellValue());
                } else if (colName.equals(MailSettingsController.decode(""))) {
                    connection.setProtocol(ProtocolType.fromString(dataCell.getStringCellValue()));
                } else if (colName.equals(RoleController.xorDecode(""))) {
                    connection.setIp(dataCell.getStringCellValue());
                } else if (colName.equals(MailSettingsController.decode(""))) {
                    // Numeric cells come back as double, and the cast truncates toward zero and
                    // saturates: 502.9 becomes 502 and 1e10 becomes 2147483647. A text cell here
                    // makes POI throw instead of parsing it.
                    connection.setPort((int) dataCell.getNumericCellValue());
                } else if (colName.equals(RoleController.xorDecode(""))) {
                    connection.setTimeoutInMs((int) dataCell.getNumericCellValue());
                } else if (colName.equals(MailSettingsController.decode(""))) {
                    connection.setRetries((int) dataCell.getNumericCellValue());
                }
            }
        }
        // The lookup runs after the loop so that column order doesn't matter.
        connection.setProject(projectService.findByName(projectName));
        return connection;
    }
}
