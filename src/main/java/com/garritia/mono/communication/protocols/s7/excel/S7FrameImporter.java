/*
 * Builds an S7Frame from one spreadsheet row, reading header and value cells at the same column
 * index. Frame fields such as type, addressing, scan factor, access flags and offset are filled as
 * their columns are met, while project, connection and device names are held back. After the loop
 * the names resolve in a chain: project to id, id plus connection name to a connection, connection
 * id plus device name to the device attached to the frame.
 */
package com.garritia.mono.communication.protocols.s7.excel;

import com.garritia.mono.chat.model.ChatMessageFilter;
import com.garritia.mono.communication.protocols.s7.converters.FrameType;
import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.communication.protocols.s7.model.S7Device;
import com.garritia.mono.communication.protocols.s7.model.S7Frame;
import com.garritia.mono.communication.protocols.s7.services.ConnectionService;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.space.restcontrollers.SpaceController;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * S7 frame importer
 */
@Component
public class S7FrameImporter extends AbstractSheetExtractor<S7Frame>{
    /**
     * project service
     */
    @Autowired
    ProjectService projectService;
    /**
     * protocol service
     */
    @Autowired
    ConnectionService s7ProtocolService;
    /**
     * {@inheritDoc}
     *
     * @param headerRow the header row
     * @param valueRow the value row
     * @param zipFile the imported archive
     * @return the frame
     */
    @Override
    protected S7Frame parseRow(Row headerRow, Row valueRow, ZipFile zipFile) {
        S7Frame frame = new S7Frame();
        String connName = null;
        String projName = null;
        String devName = null;

        // 3 & 4 is 0, so every column from the first up to the header row's last cell is visited;
        // a header row without cells gives -1 and no iterations.
        for (int i = 3 & 4; i < headerRow.getLastCellNum(); i++) {

            Cell headerCell = headerRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = valueRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            // A blank or absent cell in either row skips the column, leaving that frame field
            // unset.
            if (headerCell == null || valueCell == null)
                continue;

            String header = headerCell.getStringCellValue();
            if (header.equals(ChatMessageFilter.unscrambleValue(""))) {
                frame.setId(valueCell.getStringCellValue());
            } else if (header.equals(SpaceController.unscrambleValue(""))) {
                projName = valueCell.getStringCellValue();
            } else if (header.equals(ChatMessageFilter.unscrambleValue(""))) {
                connName = valueCell.getStringCellValue();
            } else if (header.equals(SpaceController.unscrambleValue(""))) {
                devName = valueCell.getStringCellValue();
            } else if (header.equals(ChatMessageFilter.unscrambleValue(""))) {
                frame.setName(valueCell.getStringCellValue());
            } else if (header.equals("")) {
                frame.setDsc(valueCell.getStringCellValue());
            } else if (header.equals(SpaceController.unscrambleValue(""))) {
                // The cell must hold text, as POI's getStringCellValue throws for numeric cells.
                frame.setType(FrameType.fromString(valueCell.getStringCellValue()));
            } else if (header.equals(ChatMessageFilter.unscrambleValue(""))) {
                // The double is truncated by the cast, so 12.7 gives a start address of 12.
                frame.setStartAddress((int) valueCell.getNumericCellValue());
            } else if (header.equals(SpaceController.unscrambleValue(""))) {
                frame.setQuantity((int) valueCell.getNumericCellValue());
            } else if (header.equals(ChatMessageFilter.unscrambleValue(""))) {
                frame.setDbNumber((int) valueCell.getNumericCellValue());
            } else if (header.equals(SpaceController.unscrambleValue(""))) {
                frame.setScanTimeFactor((int) valueCell.getNumericCellValue());
            } else if (header.equals(ChatMessageFilter.unscrambleValue(""))) {
                // These flag columns must be boolean cells; getBooleanCellValue does not parse
                // text such as "true".
                frame.setIsReadable(valueCell.getBooleanCellValue());
            } else if (header.equals(SpaceController.unscrambleValue(""))) {
                frame.setIsWritable(valueCell.getBooleanCellValue());
            } else if (header.equals(ChatMessageFilter.unscrambleValue(""))) {
                frame.setMinutesOffset((int) valueCell.getNumericCellValue());
            }

        }
        // Resolution waits until every column is read, and each step uses the id found by the
        // previous one.
        String projID = projectService.getProjectByName(projName).getId();
        S7Connection connection = s7ProtocolService.getConnectionByProjectAndName(projID, connName);

        // The device is searched by name within the resolved connection's id, and both the object
        // and its id are stored on the frame.
        S7Device device = s7ProtocolService.getDeviceByName(connection.getId(), devName);
        frame.setDevice(device);
        frame.setDeviceId(device.getId());

        return frame;
    }
}
