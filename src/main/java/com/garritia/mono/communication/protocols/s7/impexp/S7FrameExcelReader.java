/*
 * Turns one pair of spreadsheet rows into an S7Frame for import: the first row holds column keys
 * and the second holds the matching values, read column by column. Frame fields are set as their
 * keys are met, while the project, connection and device names are only collected. After the loop
 * those names are resolved in turn through ProjectService, ConnectionService and DeviceService,
 * which attaches the frame to its device.
 */
package com.garritia.mono.communication.protocols.s7.impexp;

import com.garritia.mono.communication.protocols.s7.services.ConnectionService;
import com.garritia.mono.communication.protocols.s7.services.DeviceService;
import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.communication.protocols.s7.model.S7Frame;
import com.garritia.mono.communication.protocols.s7.converters.FrameType;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.util.JsonUtils;
import com.garritia.mono.shared.util.StringHelper;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Row.MissingCellPolicy;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class S7FrameExcelReader extends AbstractSheetExtractor<S7Frame> {

    @Autowired
    ProjectService projectService;

    @Autowired
    ConnectionService connectionService;

    @Autowired
    DeviceService deviceService;

    @Override
    protected S7Frame mapRow(Row keysRow, Row valuesRow, ZipFile zipFile) {
        S7Frame s7Frame = new S7Frame();
        String projectName = null;
        String connectionName = null;
        String deviceName = null;

        // Each column holds a key in keysRow and its value in valuesRow
        for (int i = 0; i < keysRow.getLastCellNum(); i++) {
            // RETURN_BLANK_AS_NULL returns blank cells and never-created cells as null, so a
            // column with an empty key or an empty value is skipped and that field keeps the new
            // S7Frame's default. getLastCellNum is one past the last cell index, so the loop
            // reaches the final column. It returns -1 for a row with no cells, and then the loop
            // does not run.
            Cell keyCell = keysRow.getCell(i, MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = valuesRow.getCell(i, MissingCellPolicy.RETURN_BLANK_AS_NULL);
            if (keyCell != null && valueCell != null) {
                String key = keyCell.getStringCellValue();
                if (key.equals(JsonUtils.decodeText(""))) {
                    projectName = valueCell.getStringCellValue();
                } else if (key.equals(StringHelper.unscrambleText(""))) {
                    connectionName = valueCell.getStringCellValue();
                } else if (key.equals(JsonUtils.decodeText(""))) {
                    deviceName = valueCell.getStringCellValue();
                } else if (key.equals(StringHelper.unscrambleText(""))) {
                    // getBooleanCellValue throws IllegalStateException unless the cell is a
                    // boolean cell, so these flags must be entered as TRUE/FALSE values, not as
                    // text.
                    s7Frame.setIsReadable(valueCell.getBooleanCellValue());
                } else if (key.equals(JsonUtils.decodeText(""))) {
                    s7Frame.setIsWritable(valueCell.getBooleanCellValue());
                } else if (key.equals(StringHelper.unscrambleText(""))) {
                    // Numeric cells hold doubles, and the int cast drops the fraction toward zero,
                    // so 12.7 becomes 12 and -1.5 becomes -1.
                    s7Frame.setMinutesOffset((int) valueCell.getNumericCellValue());
                } else if (key.equals(JsonUtils.decodeText(""))) {
                    s7Frame.setType(FrameType.parse(valueCell.getStringCellValue()));
                } else if (key.equals(StringHelper.unscrambleText(""))) {
                    s7Frame.setStartAddress((int) valueCell.getNumericCellValue());
                } else if (key.equals(JsonUtils.decodeText(""))) {
                    s7Frame.setQuantity((int) valueCell.getNumericCellValue());
                } else if (key.equals(StringHelper.unscrambleText(""))) {
                    s7Frame.setDbNumber((int) valueCell.getNumericCellValue());
                } else if (key.equals(JsonUtils.decodeText(""))) {
                    s7Frame.setScanTimeFactor((int) valueCell.getNumericCellValue());
                } else if (key.equals(StringHelper.unscrambleText(""))) {
                    s7Frame.setName(valueCell.getStringCellValue());
                } else if (key.equals("")) {
                    s7Frame.setDsc(valueCell.getStringCellValue());
                } else if (key.equals(StringHelper.unscrambleText(""))) {
                    s7Frame.setId(valueCell.getStringCellValue());
                }
            }
        }

        // The names are resolved only after every column has been read, so they may sit in any
        // column. The project id scopes the connection search, and the connection id scopes the
        // device search.
        String projectId = projectService.findByName(projectName).getId();
        S7Connection connection = connectionService.findByProjectAndName(projectId, connectionName);
        s7Frame.setDevice(deviceService.findByConnectionAndName(connection.getId(), deviceName));

        return s7Frame;
    }
}
