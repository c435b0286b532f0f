/*
 * Turns a key row and the value row beneath it into an Iec61850Frame for the sheet extractor it
 * extends, pairing the two rows' cells by column index. Frame attributes are set as their keys
 * match, while the project, connection and device names are only collected. After the loop the
 * names are resolved in a fixed order, because each lookup needs the id from the one before:
 * project, then the connection in that project, then the device on that connection, which is
 * attached to the frame.
 */
package com.garritia.mono.communication.protocols.iec61850.importer;

import com.garritia.mono.alarm.model.FiredAlarmDto;
import com.garritia.mono.alarm.model.FiredAlarmList;
import com.garritia.mono.communication.protocols.iec61850.services.Iec61850ConnectionAccessor;
import com.garritia.mono.communication.protocols.iec61850.services.Iec61850DeviceService;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Connection;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Device;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Frame;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Row.MissingCellPolicy;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Iec61850FrameImporter2 extends AbstractSheetExtractor<Iec61850Frame> {

    @Autowired
    Iec61850ConnectionAccessor connectionService;
    @Autowired
    Iec61850DeviceService deviceService;
    @Autowired
    ProjectService projectService;

    @Override
    protected Iec61850Frame mapRow(Row keyRow, Row valRow, ZipFile xlsxFile) {
        Iec61850Frame frame = new Iec61850Frame();
        String projectName = null;
        String connectionName = null;
        String deviceName = null;
        // The key row names each column, the value row holds the frame's values
        for (int cellIndex = 0; cellIndex < keyRow.getLastCellNum(); cellIndex++) {
            Cell keyCell = keyRow.getCell(cellIndex, MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valCell = valRow.getCell(cellIndex, MissingCellPolicy.RETURN_BLANK_AS_NULL);

            // With RETURN_BLANK_AS_NULL both missing and blank cells come back null, so a column
            // is skipped unless it has both a key and a value.
            if (keyCell == null || valCell == null) {
                continue;
            }

            // POI throws when a cell's type does not match the getter, so keys must be text and
            // each value must have the type its getter reads.
            String key = keyCell.getStringCellValue();
            if (key.equals(FiredAlarmList.m_HKa(""))) {
                frame.setId(valCell.getStringCellValue());
            } else if (key.equals(FiredAlarmDto.m_VKa(""))) {
                projectName = valCell.getStringCellValue();
            } else if (key.equals(FiredAlarmList.m_HKa(""))) {
                connectionName = valCell.getStringCellValue();
            } else if (key.equals(FiredAlarmDto.m_VKa(""))) {
                deviceName = valCell.getStringCellValue();
            } else if (key.equals(FiredAlarmList.m_HKa(""))) {
                frame.setName(valCell.getStringCellValue());
            } else if (key.equals("")) {
                frame.setDsc(valCell.getStringCellValue());
            } else if (key.equals(FiredAlarmDto.m_VKa(""))) {
                // The cast drops the fraction toward zero, so a cell holding 2.9 sets 2.
                frame.setMinutesOffset((int) valCell.getNumericCellValue());
            } else if (key.equals(FiredAlarmList.m_HKa(""))) {
                frame.setScanTimeFactor((int) valCell.getNumericCellValue());
            } else if (key.equals(FiredAlarmDto.m_VKa(""))) {
                frame.setIsReadable(valCell.getBooleanCellValue());
            } else if (key.equals(FiredAlarmList.m_HKa(""))) {
                frame.setIsWritable(valCell.getBooleanCellValue());
            } else if (key.equals(FiredAlarmDto.m_VKa(""))) {
                frame.setObjectReference(valCell.getStringCellValue());
            }
        }
        // A name whose key never appeared in the row stays null and is passed to the lookup as
        // null.
        String projectId = projectService.findByName(projectName).getId();
        Iec61850Connection connection = connectionService.findByProjectIdAndName(projectId, connectionName);
        Iec61850Device device = deviceService.findByConnectionIdAndName(connection.getId(), deviceName);
        frame.setDevice(device);
        return frame;
    }
}
