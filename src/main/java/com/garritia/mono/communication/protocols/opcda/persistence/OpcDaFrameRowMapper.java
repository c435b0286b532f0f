/*
 * Builds an OpcDaFrame from one spreadsheet row by reading column titles from the header row and
 * copying each non-blank cell under a known title into the frame. Project, connection and device
 * names found in the row are resolved at the end, in that order, going from project to connection
 * to device, so the frame is attached to its owning device. The device, and the connection and
 * project above it, must exist before frame rows are parsed.
 */
package com.garritia.mono.communication.protocols.opcda.persistence;

import com.garritia.mono.communication.protocols.opcda.model.OpcDaConnection;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaDevice;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaFrame;
import com.garritia.mono.communication.protocols.opcda.services.OpcDaConnectionService;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.script.model.ScriptApiCallDto;
import com.garritia.mono.settings.restcontrollers.BroadcastSettingsController;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OpcDaFrameRowMapper extends AbstractSheetExtractor<OpcDaFrame> {

    /**
     * Field injection: both services stay null until Spring populates them, and parseRow needs
     * both.
     */
    @Autowired
    OpcDaConnectionService service;
    @Autowired
    ProjectService projectService;

    @Override
    protected OpcDaFrame parseRow(Row headerRow, Row frameRow, ZipFile excelFile) {
        OpcDaFrame frame = new OpcDaFrame();
        String prName = null;
        String connectionName = null;
        String deviceName = null;

        // 3 & 4 is 0, so the scan starts at the first column.
        int headerIndex = 3 & 4;

        while (headerIndex < headerRow.getLastCellNum()) {
            Cell headerCell = headerRow.getCell(headerIndex, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell cell = frameRow.getCell(headerIndex, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            // A column is skipped when either its header or this row's cell is missing or blank,
            // because RETURN_BLANK_AS_NULL makes both of them null.
            if (headerCell == null || cell == null) {
                headerIndex++;
                continue;
            }

            String column = headerCell.getStringCellValue();
            // The first branch whose title equals the header text handles the cell, and titles
            // that match no branch are skipped.
            if (column.equals(BroadcastSettingsController.decodeText(""))) {
                frame.setId(cell.getStringCellValue());

            } else if (column.equals(ScriptApiCallDto.decodeText(""))) {
                prName = cell.getStringCellValue();

            } else if (column.equals(BroadcastSettingsController.decodeText(""))) {
                connectionName = cell.getStringCellValue();

            } else if (column.equals(ScriptApiCallDto.decodeText(""))) {
                deviceName = cell.getStringCellValue();

            } else if (column.equals(BroadcastSettingsController.decodeText(""))) {
                frame.setName(cell.getStringCellValue());
            } else if (column.equals("")) {
                frame.setDsc(cell.getStringCellValue());
            } else if (column.equals(ScriptApiCallDto.decodeText(""))) {
                // Numeric cells are truncated to int, so 2.7 becomes 2.
                frame.setMinutesOffset((int) cell.getNumericCellValue());
            } else if (column.equals(BroadcastSettingsController.decodeText(""))) {
                frame.setScanTimeFactor((int) cell.getNumericCellValue());
            } else if (column.equals(ScriptApiCallDto.decodeText(""))) {
                // The readable and writable columns must hold boolean cells, because
                // getBooleanCellValue throws for text cells.
                frame.setIsReadable(cell.getBooleanCellValue());
            } else if (column.equals(BroadcastSettingsController.decodeText(""))) {
                frame.setIsWritable(cell.getBooleanCellValue());
            } else if (column.equals(ScriptApiCallDto.decodeText(""))) {
                // The double is narrowed to float, so a value such as 0.1 is stored as the nearest
                // float.
                frame.setPercentDeadband((float) cell.getNumericCellValue());
            }

            headerIndex++;
        }

        // A missing project cell leaves prName null for this lookup, and the result is
        // dereferenced with no check.
        String projId = projectService.findProjectByName(prName).getId();
        OpcDaConnection connection = service.findConnectionByProjectAndName(projId, connectionName);
        // The device name is resolved within the connection's id, so the same device name can
        // exist under other connections.
        OpcDaDevice device = service.findDeviceByName(connection.getId(), deviceName);
        frame.setDevice(device);
        // The reference and the id are both set, so they stay consistent for saving.
        frame.setDeviceId(device.getId());

        return frame;
    }
}
