/*
 * Turns one spreadsheet row into an OpcUaFrame by matching each cell against the header cell in
 * the same column. Frame fields are set directly, while the project, connection and device names
 * are only collected. After the row is read, those names are resolved in that order, because each
 * lookup needs the id found by the one before it. The device found last is attached to the frame.
 */
package com.garritia.mono.communication.protocols.opcua.impexp;

import com.garritia.mono.alarm.model.FiredAlarmDto;
import com.garritia.mono.communication.base.services.impexp.AbstractDeviceColumns;
import com.garritia.mono.communication.protocols.opcua.services.OpcUaConnectionService;
import com.garritia.mono.communication.protocols.opcua.services.OpcUaDeviceService;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaConnection;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Extracts opcua frames from excel sheets
 *
 */
@Component
public class OpcUaFrameExcelReader extends AbstractSheetExtractor<OpcUaFrame> {

    @Autowired
    OpcUaDeviceService deviceService;

    @Autowired
    ProjectService projectService;

    @Autowired
    OpcUaConnectionService connectionHandler;

    @Override
    protected OpcUaFrame mapRow(Row headerRow, Row row, ZipFile excel) {
        OpcUaFrame frame = new OpcUaFrame();
        String projectName = null;
        String deviceName = null;
        String connectionName = null;
        // getLastCellNum is one past the last cell index, so the loop covers every header column;
        // for a header row with no cells POI returns -1 and the loop does not run.
        for (int colIndex = 0; colIndex < headerRow.getLastCellNum(); ++colIndex) {
            Cell header = headerRow.getCell(colIndex, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell value = row.getCell(colIndex, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            // Missing or blank cells come back as null under RETURN_BLANK_AS_NULL, so an empty
            // cell leaves the field at its default, and a column with no header is skipped
            // entirely.
            if (header == null || value == null) continue;

            // Header cells must hold text, because POI's getStringCellValue throws
            // IllegalStateException on a numeric or boolean cell, and that exception propagates
            // out of mapRow.
            String headerName = header.getStringCellValue();
            if (headerName.equals(FiredAlarmDto.decode(""))) {
                projectName = value.getStringCellValue();
            } else if (headerName.equals(AbstractDeviceColumns.decode(""))) {
                connectionName = value.getStringCellValue();
            } else if (headerName.equals(FiredAlarmDto.decode(""))) {
                deviceName = value.getStringCellValue();
            } else if (headerName.equals(AbstractDeviceColumns.decode(""))) {
                frame.setId(value.getStringCellValue());
            } else if (headerName.equals(AbstractDeviceColumns.decode(""))) {
                frame.setName(value.getStringCellValue());
            } else if (headerName.equals("")) {
                frame.setDsc(value.getStringCellValue());
            } else if (headerName.equals(FiredAlarmDto.decode(""))) {
                // Numeric cells are read as double and truncated toward zero by the int cast, so
                // 2.9 becomes 2 and -1.5 becomes -1.
                frame.setScanTimeFactor((int) value.getNumericCellValue());
            } else if (headerName.equals(AbstractDeviceColumns.decode(""))) {
                frame.setPath(value.getStringCellValue());
            } else if (headerName.equals(AbstractDeviceColumns.decode(""))) {
                frame.setIsReadable(value.getBooleanCellValue());
            } else if (headerName.equals(FiredAlarmDto.decode(""))) {
                frame.setIsWritable(value.getBooleanCellValue());
            } else if (headerName.equals(FiredAlarmDto.decode(""))) {
                frame.setMinutesOffset((int) value.getNumericCellValue());
            }
        }
        // Runs even when the project, connection or device column was absent or blank, in which
        // case the lookups receive null names.
        String projectId = this.projectService.getProjectByName(projectName).getId();
        OpcUaConnection connection = this.connectionHandler.getConnectionByProjectAndName(projectId, connectionName);
        frame.setDevice(this.connectionHandler.getDeviceByName(connection.getId(), deviceName));
        return frame;
    }
}
