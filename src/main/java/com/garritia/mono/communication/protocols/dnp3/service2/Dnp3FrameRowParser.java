/*
 * Turns one spreadsheet row of a frame sheet into a DNP3 frame, matching a header row of column
 * names to a values row by column index. Recognised columns set frame fields directly. The
 * project, connection and device names are only gathered during the scan and are resolved
 * afterward through the project and connection services to attach the owning device. Columns whose
 * names match no branch are ignored.
 */
package com.garritia.mono.communication.protocols.dnp3.service2;

import com.garritia.mono.broadcast.model.BroadcastCountResponse;
import com.garritia.mono.communication.base.model.ConnectionSummary;
import com.garritia.mono.communication.protocols.dnp3.service.ConnectionService;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.communication.protocols.dnp3.enums.Dnp3FrameType;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Dnp3FrameRowParser extends AbstractSheetExtractor< Dnp3Frame> {

    @Autowired
    ProjectService projectService;


    @Autowired
    ConnectionService connectionService;

    @Override
    protected Dnp3Frame parseRow(Row keysRow, Row valuesRow, ZipFile zipFile) {
        Dnp3Frame frame = new Dnp3Frame();
        // These names start as null and stay null if their columns are absent or blank; they are
        // then passed as they are to the lookups after the loop.
        String projectName = null;
        String connectionName = null;
        String deviceName = null;

        // keysRow holds the column names, valuesRow the matching cell values
        for(int i = (4 & 3); i < keysRow.getLastCellNum() ; i++) {
            // The loop starts at column 0 (4 & 3 is 0) and stops before getLastCellNum, which POI
            // reports as one past the last cell, so every header column is visited.
            Cell keyCell = keysRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = valuesRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            // With RETURN_BLANK_AS_NULL, a missing or blank cell comes back as null. The column is
            // then skipped if either its header or its value is empty, and the frame keeps its
            // default for that field.
            if(keyCell != null  && valueCell != null) {
                String key = keyCell.getStringCellValue();
                if(key.equals(BroadcastCountResponse.decode(""))) {
                    frame.setId(valueCell.getStringCellValue());
                } else if(key.equals(BroadcastCountResponse.decode(""))) {
                    frame.setName(valueCell.getStringCellValue());
                } else if(key.equals(ConnectionSummary.decode(""))) {
                    projectName = valueCell.getStringCellValue();
                } else if(key.equals(BroadcastCountResponse.decode(""))) {
                    connectionName = valueCell.getStringCellValue();
                } else if(key.equals(ConnectionSummary.decode(""))) {
                    deviceName = valueCell.getStringCellValue();
                } else if(key.equals("")) {
                    frame.setDsc(valueCell.getStringCellValue());
                } else if(key.equals(ConnectionSummary.decode(""))) {
                    frame.setType(Dnp3FrameType.fromValue(valueCell.getStringCellValue()));
                } else if(key.equals(BroadcastCountResponse.decode(""))) {
                    // Numeric cells come back as double, and the int cast truncates toward zero,
                    // so 12.9 becomes 12.
                    frame.setStartAddress((int)valueCell.getNumericCellValue());
                } else if(key.equals(ConnectionSummary.decode(""))) {
                    frame.setQuantity((int)valueCell.getNumericCellValue());
                } else if(key.equals(BroadcastCountResponse.decode(""))) {
                    frame.setEventBufferSize((int)valueCell.getNumericCellValue());
                } else if(key.equals(ConnectionSummary.decode(""))) {
                    frame.setPointClass(valueCell.getStringCellValue());
                } else if(key.equals(BroadcastCountResponse.decode(""))) {
                    frame.setStaticVariation(valueCell.getStringCellValue());
                } else if(key.equals(ConnectionSummary.decode(""))) {
                    frame.setEventVariation(valueCell.getStringCellValue());
                } else if(key.equals(BroadcastCountResponse.decode(""))) {
                    frame.setDeadband(valueCell.getNumericCellValue());
                } else if(key.equals(ConnectionSummary.decode(""))) {
                    frame.setMinutesOffset((int)valueCell.getNumericCellValue());
                } else if(key.equals(BroadcastCountResponse.decode(""))) {
                    frame.setScanTimeFactor((int)valueCell.getNumericCellValue());
                } else if(key.equals(ConnectionSummary.decode(""))) {
                    // The flags are read with getBooleanCellValue, so these cells have to be
                    // boolean cells rather than text.
                    frame.setIsReadable(valueCell.getBooleanCellValue());
                } else if(key.equals(BroadcastCountResponse.decode(""))) {
                    frame.setIsWritable(valueCell.getBooleanCellValue());
                }
            }
        }

        // Resolution runs in a fixed order: the project name gives the project id, the id and
        // connection name give the connection, and the connection id with the device name gives
        // the device; each step uses the previous step's result.
        String projectId = projectService.findByName(projectName).getId();
        Dnp3Connection connection = connectionService.getConnectionByProjectAndName(projectId, connectionName);
        frame.setDevice(connectionService.getDeviceByName(connection.getId(), deviceName));

        return frame;
    }
}
