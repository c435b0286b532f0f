/*
 * Turns one spreadsheet row into an Iec61850Frame by matching each header cell to a decoded column
 * label and copying the value from the same column of the record. Project, connection and device
 * names are collected during the scan and resolved in a chain afterwards. The project name gives a
 * project id, the project id and connection name give a connection, and the connection id and
 * device name give the device the frame is attached to.
 */
package com.garritia.mono.communication.protocols.iec61850.impexp;

import com.garritia.mono.communication.base.services.imports.AbstractVariableExporter;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Connection;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Device;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Frame;
import com.garritia.mono.communication.protocols.iec61850.services.Iec61850ConnectionAccessor;
import com.garritia.mono.config.ServerConnectorConfig;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Iec61850FrameRowMapper extends AbstractSheetExtractor<Iec61850Frame> {
    /**
     * These fields are injected by Spring, so they stay null unless the mapper is a Spring-managed
     * bean, and parseRow would then fail at the lookups.
     */
    @Autowired
    Iec61850ConnectionAccessor iec61850Service;
    @Autowired
    ProjectService projectService;

    /**
     * This method maps required object's properties with excel file's properties.
     */
    @Override
    protected Iec61850Frame parseRow(Row header, Row rec, ZipFile impFile) {
        Iec61850Frame importedFrame = new Iec61850Frame();
        String projectName = null, iec61850ConnName = null, iec61850DevName = null;
        // Loops over the header's columns only; getLastCellNum is one past the last index, so five
        // header cells give i = 0..4.
        for (int i = 0; i < header.getLastCellNum(); i++) {
            Cell columnName = header.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell value = rec.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            // Blank or absent cells are skipped, leaving that frame property at its default.
            if(columnName == null || value == null) {
                continue;
            }
            String column = columnName.getStringCellValue();
            if (column.equals(AbstractVariableExporter.decodeString(""))) {
                importedFrame.setId(value.getStringCellValue());
            } else if (column.equals(AbstractVariableExporter.decodeString(""))) {
                importedFrame.setName(value.getStringCellValue());
            } else if (column.equals("")) {
                importedFrame.setDsc(value.getStringCellValue());
            } else if (column.equals(ServerConnectorConfig.unscrambleValue(""))) {
                projectName = value.getStringCellValue();
            } else if (column.equals(AbstractVariableExporter.decodeString(""))) {
                iec61850ConnName = value.getStringCellValue();
            } else if (column.equals(ServerConnectorConfig.unscrambleValue(""))) {
                iec61850DevName = value.getStringCellValue();
            } else if (column.equals(ServerConnectorConfig.unscrambleValue(""))) {
                // Both integer columns truncate the numeric cell value, so 2.9 becomes 2.
                importedFrame.setMinutesOffset((int) value.getNumericCellValue());
            } else if (column.equals(AbstractVariableExporter.decodeString(""))) {
                importedFrame.setScanTimeFactor((int) value.getNumericCellValue());
            } else if (column.equals(ServerConnectorConfig.unscrambleValue(""))) {
                // The readable and writable flags must be boolean cells; POI throws for a text or
                // numeric cell here.
                importedFrame.setIsReadable(value.getBooleanCellValue());
            } else if (column.equals(AbstractVariableExporter.decodeString(""))) {
                importedFrame.setIsWritable(value.getBooleanCellValue());
            } else if (column.equals(ServerConnectorConfig.unscrambleValue(""))) {
                importedFrame.setObjectReference(value.getStringCellValue());
            }
        }
        // Each lookup depends on the result before it, so the order project, connection, device
        // cannot change. The device is found within the resolved connection by name.
        String projectId = projectService.getProjectByName(projectName).getId();
        Iec61850Connection iec61850Connection = iec61850Service.getConnectionByProjectAndName(projectId, iec61850ConnName);
        Iec61850Device iec61850Device = iec61850Service.getDeviceByName(iec61850Connection.getId(), iec61850DevName);
        importedFrame.setDevice(iec61850Device);
        importedFrame.setDeviceId(iec61850Device.getId());
        return importedFrame;
    }
}
