package com.garritia.mono.communication.protocols.fatek.component;

import com.garritia.mono.animation.model.AnimationResultsMessage;
import com.garritia.mono.communication.base.model.VariableSummary;
import com.garritia.mono.communication.protocols.fatek.type.FatekFrameType;
import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.communication.protocols.fatek.model.FatekDevice;
import com.garritia.mono.communication.protocols.fatek.model.FatekFrame;
import com.garritia.mono.communication.protocols.fatek.services.FatekConnectionService;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

/**
 * Extracts fatek frame objects from excel
 */
@Component
public class FatekFrameImporter extends AbstractSheetExtractor<FatekFrame> {

    private final ProjectService projectService;
    private final FatekConnectionService fatekService;

    public FatekFrameImporter(ProjectService projectService, FatekConnectionService fatekService) {
        this.projectService = projectService;
        this.fatekService = fatekService;
    }

    /**
     * Parses a row of an Excel file into a FatekFrame object.
     * The method iterates over the cells in the row and extracts the data to populate the FatekFrame object.
     * If the header cell or the value cell is null or blank, the method skips to the next cell.
     * The method handles different cases for each header value and extracts the corresponding cell value.
     * It sets the extracted data to the appropriate fields in the FatekFrame object.
     * The device is resolved from the project, connection and device names of the row.
     * The FatekFrame object is then returned.
     *
     * @param headerRow The header row of the Excel file.
     * @param rowValues The row containing the data values.
     * @return The parsed FatekFrame object.
     */
    @Override
    protected FatekFrame parseRow(Row headerRow, Row rowValues, ZipFile excel) {
        FatekFrame frame = new FatekFrame();
        String projectName = null;
        String connectionName = null;
        String deviceName = null;

        for (int i = 0; i < headerRow.getLastCellNum(); i++) {
            Cell headerCell = headerRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell cell = rowValues.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            if (headerCell == null || cell == null)
                continue;
            String header = headerCell.getStringCellValue();
            if (header.equals(AnimationResultsMessage.decode(""))) {
                frame.setId(cell.getStringCellValue());
            } else if (header.equals(VariableSummary.decode(""))) {
                projectName = cell.getStringCellValue();
            } else if (header.equals(AnimationResultsMessage.decode(""))) {
                connectionName = cell.getStringCellValue();
            } else if (header.equals(VariableSummary.decode(""))) {
                deviceName = cell.getStringCellValue();
            } else if (header.equals(AnimationResultsMessage.decode(""))) {
                frame.setName(cell.getStringCellValue());
            } else if (header.equals("")) {
                frame.setDsc(cell.getStringCellValue());
            } else if (header.equals(VariableSummary.decode(""))) {
                frame.setType(FatekFrameType.fromValue(cell.getStringCellValue()));
            } else if (header.equals(AnimationResultsMessage.decode(""))) {
                frame.setStartAddress((int) cell.getNumericCellValue());
            } else if (header.equals(VariableSummary.decode(""))) {
                frame.setQuantity((int) cell.getNumericCellValue());
            } else if (header.equals(AnimationResultsMessage.decode(""))) {
                frame.setMinutesOffset((int) cell.getNumericCellValue());
            } else if (header.equals(VariableSummary.decode(""))) {
                frame.setScanTimeFactor((int) cell.getNumericCellValue());
            } else if (header.equals(AnimationResultsMessage.decode(""))) {
                frame.setIsReadable(cell.getBooleanCellValue());
            } else if (header.equals(VariableSummary.decode(""))) {
                frame.setIsWritable(cell.getBooleanCellValue());
            }
        }

        String projectId = projectService
                .findByName(projectName).getId();
        FatekConnection connection = fatekService
                .getConnectionByProjectAndName(projectId, connectionName);
        FatekDevice device = fatekService
                .getDeviceByName(connection.getId(), deviceName);
        frame.setDevice(device);
        frame.setDeviceId(device.getId());
        return frame;
    }
}
