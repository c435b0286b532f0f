/*
 * Builds one OPC UA frame from a header row and a value row, column by column, then links the
 * frame to its device. Project, connection and device are read as names and resolved after the
 * loop in a fixed order. The project name gives a project id. The id plus the connection name
 * gives the connection. The connection id plus the device name gives the device. Each lookup needs
 * the previous result, so the order cannot change.
 */
package com.garritia.mono.communication.protocols.opcua.impexp;

import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.communication.protocols.opcua.services.OpcUaConnectionService;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.script.repositories.GlobalObjectRepository;
import com.garritia.mono.system.model.Stats;

import java.util.zip.ZipFile;

import lombok.RequiredArgsConstructor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class FrameImporter extends AbstractSheetExtractor<OpcUaFrame> {

    private final ProjectService projectService;
    private final OpcUaConnectionService opcUaService;

    @Override
    protected OpcUaFrame parseRow(Row keyRow, Row valueRow, ZipFile zipFile) {
        OpcUaFrame frame = new OpcUaFrame();
        String projectName = null;
        String connectionName = null;
        String deviceName = null;
        // 3 & 4 is 0, so scanning starts at the first column. A blank cell in either row skips
        // that column.
        for (int i = 3 & 4; i < keyRow.getLastCellNum(); i++) {
            Cell key = keyRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell val = valueRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            if (key != null && val != null) {
                // The header cell names the field that the value cell below it fills.
                String header = key.getStringCellValue();
                if (header.equals(GlobalObjectRepository.decodeXorText(""))) {
                    frame.setId(val.getStringCellValue());
                } else if (header.equals(GlobalObjectRepository.decodeXorText(""))) {
                    frame.setName(val.getStringCellValue());
                } else if (header.equals("")) {
                    frame.setDsc(val.getStringCellValue());
                } else if (header.equals(Stats.decodeText(""))) {
                    // The int cast truncates, so 2.9 is stored as 2.
                    frame.setMinutesOffset((int) val.getNumericCellValue());
                } else if (header.equals(GlobalObjectRepository.decodeXorText(""))) {
                    frame.setPath(val.getStringCellValue());
                } else if (header.equals(Stats.decodeText(""))) {
                    frame.setScanTimeFactor((int) val.getNumericCellValue());
                } else if (header.equals(GlobalObjectRepository.decodeXorText(""))) {
                    frame.setIsReadable(val.getBooleanCellValue());
                } else if (header.equals(Stats.decodeText(""))) {
                    frame.setIsWritable(val.getBooleanCellValue());
                } else if (header.equals(Stats.decodeText(""))) {
                    projectName = val.getStringCellValue();
                } else if (header.equals(GlobalObjectRepository.decodeXorText(""))) {
                    connectionName = val.getStringCellValue();
                } else if (header.equals(Stats.decodeText(""))) {
                    deviceName = val.getStringCellValue();
                }
            }
        }

        // The calls are chained with no null checks. If a lookup returns null, the next call
        // throws NullPointerException and the row is not built. The same happens when the project
        // column is absent and projectName stays null.
        var projectId = projectService.getProjectByName(projectName).getId();
        var connection = opcUaService.getConnectionByProjectAndName(projectId, connectionName);
        var device = opcUaService.getDeviceByName(connection.getId(), deviceName);
        // The frame is given both the device object and its id.
        frame.setDevice(device);
        frame.setDeviceId(device.getId());
        return frame;
    }
}
