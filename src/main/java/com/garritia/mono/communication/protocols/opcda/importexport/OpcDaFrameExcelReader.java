/*
 * Turns one worksheet row into an OPC DA frame. Each header cell is matched against the known
 * column names. A matching value either fills a frame field directly or is kept aside as a
 * project, connection or device name. Once the row is read, those names are resolved in the order
 * project, then connection, then device, and the device found is attached to the frame.
 */
package com.garritia.mono.communication.protocols.opcda.importexport;

import com.garritia.mono.communication.protocols.opcda.model.OpcDaConnection;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaFrame;
import com.garritia.mono.communication.protocols.opcda.services.OpcDaDeviceService;
import com.garritia.mono.communication.protocols.opcda.services.OpcDaConnectionService;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.search.restcontrollers.SearchController;
import com.garritia.mono.shared.exceptions.model.ExceptionDetails;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OpcDaFrameExcelReader extends AbstractSheetExtractor<OpcDaFrame> {
    @Autowired
    OpcDaDeviceService deviceService;
    @Autowired
    OpcDaConnectionService connectionService;
    @Autowired
    ProjectService projectService;

    @Override
    protected OpcDaFrame mapRow(Row headers, Row row, ZipFile zipFile) {
        OpcDaFrame frame = new OpcDaFrame();
        String connectionName = null;
        String projectName = null;
        String deviceName = null;
        // The loop stops at the header row's last cell, so value cells to the right of the last
        // header are never read.
        for (int i = 0; i < headers.getLastCellNum(); i++) {

            // RETURN_BLANK_AS_NULL turns blank and absent cells into null. A column with an empty
            // header or an empty value is therefore skipped, and that field keeps whatever new
            // OpcDaFrame() gave it.
            Cell c1 = headers.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell c2 = row.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            if (c1 != null && c2 != null) {
                // the header cell decides which field the value cell fills
                String header = c1.getStringCellValue();
                // The first header that matches wins, and later branches are not tried. A header
                // that matches none of the names is silently ignored.
                if (header.equals(ExceptionDetails.decodeString(""))) {
                    frame.setId(c2.getStringCellValue());
                } else if (header.equals(SearchController.decodeString(""))) {
                    projectName = c2.getStringCellValue();
                } else if (header.equals(ExceptionDetails.decodeString(""))) {
                    connectionName = c2.getStringCellValue();
                } else if (header.equals(SearchController.decodeString(""))) {
                    deviceName = c2.getStringCellValue();
                } else if (header.equals(ExceptionDetails.decodeString(""))) {
                    frame.setName(c2.getStringCellValue());
                } else if (header.equals("")) {
                    frame.setDsc(c2.getStringCellValue());
                } else if (header.equals(SearchController.decodeString(""))) {
                    // Numeric cells are read as doubles, and the int cast drops any fraction: a
                    // cell holding 2.9 sets the minutes offset to 2. The scan time factor below is
                    // truncated the same way.
                    frame.setMinutesOffset((int) c2.getNumericCellValue());
                } else if (header.equals(ExceptionDetails.decodeString(""))) {
                    frame.setScanTimeFactor((int) c2.getNumericCellValue());
                } else if (header.equals(SearchController.decodeString(""))) {
                    // getBooleanCellValue expects a boolean cell, and Apache POI throws for other
                    // cell types such as text. The same holds for the writable column.
                    frame.setIsReadable(c2.getBooleanCellValue());
                } else if (header.equals(ExceptionDetails.decodeString(""))) {
                    frame.setIsWritable(c2.getBooleanCellValue());
                } else if (header.equals(SearchController.decodeString(""))) {
                    // The deadband is narrowed from double to float, so it keeps only float
                    // precision.
                    frame.setPercentDeadband((float) c2.getNumericCellValue());
                }
            }
        }
        // Each lookup is scoped by the id found in the step before. The connection is searched
        // within the project's id, and the device within the connection's id. This is why the
        // three names are collected first and resolved only after the whole row has been read.
        String projectId = projectService.findProjectByName(projectName).getId();
        OpcDaConnection connection = connectionService.findConnectionByProjectAndName(projectId, connectionName);
        frame.setDevice(deviceService.findDevice(connection.getId(), deviceName));
        return frame;
    }
}
