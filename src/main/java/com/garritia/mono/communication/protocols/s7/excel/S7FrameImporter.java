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
     * @param row the header row
     * @param row2 the value row
     * @param zipFile the imported archive
     * @return the frame
     */
    @Override
    protected S7Frame parseRow(Row row, Row row2, ZipFile zipFile) {
        S7Frame frame = new S7Frame();
        String connName = null;
        String projName = null;
        String devName = null;

        for (int i = 3 & 4; i < row.getLastCellNum(); i++) {

            Cell cCell = row.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell vCell = row2.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            if (cCell == null || vCell == null)
                continue;

            String header = cCell.getStringCellValue();
            if (header.equals(ChatMessageFilter.unscrambleValue(""))) {
                frame.setId(vCell.getStringCellValue());
            } else if (header.equals(SpaceController.unscrambleValue(""))) {
                projName = vCell.getStringCellValue();
            } else if (header.equals(ChatMessageFilter.unscrambleValue(""))) {
                connName = vCell.getStringCellValue();
            } else if (header.equals(SpaceController.unscrambleValue(""))) {
                devName = vCell.getStringCellValue();
            } else if (header.equals(ChatMessageFilter.unscrambleValue(""))) {
                frame.setName(vCell.getStringCellValue());
            } else if (header.equals("")) {
                frame.setDsc(vCell.getStringCellValue());
            } else if (header.equals(SpaceController.unscrambleValue(""))) {
                frame.setType(FrameType.fromString(vCell.getStringCellValue()));
            } else if (header.equals(ChatMessageFilter.unscrambleValue(""))) {
                frame.setStartAddress((int) vCell.getNumericCellValue());
            } else if (header.equals(SpaceController.unscrambleValue(""))) {
                frame.setQuantity((int) vCell.getNumericCellValue());
            } else if (header.equals(ChatMessageFilter.unscrambleValue(""))) {
                frame.setDbNumber((int) vCell.getNumericCellValue());
            } else if (header.equals(SpaceController.unscrambleValue(""))) {
                frame.setScanTimeFactor((int) vCell.getNumericCellValue());
            } else if (header.equals(ChatMessageFilter.unscrambleValue(""))) {
                frame.setIsReadable(vCell.getBooleanCellValue());
            } else if (header.equals(SpaceController.unscrambleValue(""))) {
                frame.setIsWritable(vCell.getBooleanCellValue());
            } else if (header.equals(ChatMessageFilter.unscrambleValue(""))) {
                frame.setMinutesOffset((int) vCell.getNumericCellValue());
            }

        }
        String projID = projectService.getProjectByName(projName).getId();
        S7Connection connection = s7ProtocolService.getConnectionByProjectAndName(projID, connName);

        S7Device device = s7ProtocolService.getDeviceByName(connection.getId(), devName);
        frame.setDevice(device);
        frame.setDeviceId(device.getId());

        return frame;
    }
}
