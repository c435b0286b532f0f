/*
 * Turns one spreadsheet row into a LocalFrame. parseRow reads the header and data rows column by
 * column. It fills frame fields, collects the project, connection and device names, and skips
 * columns with a blank header or value. After the loop it resolves the project name to an id,
 * finds the connection in that project, then finds the device by name under that connection, and
 * links the frame to that device.
 */
package com.garritia.mono.communication.protocols.local.excel;

import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.communication.protocols.local.model.LocalConnection;
import com.garritia.mono.communication.protocols.local.model.LocalDevice;
import com.garritia.mono.communication.protocols.local.model.LocalFrame;
import com.garritia.mono.communication.protocols.local.service.LocalConnectionService;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.space.SpaceContext;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LocalFrameExcelImporter extends AbstractSheetExtractor<LocalFrame> {

    @Autowired
    LocalConnectionService connectionService;
    @Autowired
    ProjectService projectService;

    @Override
    protected LocalFrame parseRow(Row cellNamesRow, Row row, ZipFile sheetsZippedData) {
        LocalFrame model = new LocalFrame();
        // 3 >> 2 is 0, so the first column is read too.
        int cellIndex = 3 >> 2;
        String projectName = null, deviceName = null, connectionName = null;

        while (cellIndex < cellNamesRow.getLastCellNum()) {
            Cell cellName = cellNamesRow.getCell(cellIndex, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell cellValue = row.getCell(cellIndex, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            // Blank or missing cells come back null here, so the column is skipped; the index
            // still advances, otherwise the loop would never end.
            if (cellName == null || cellValue == null) {
                cellIndex++;
                continue;
            }

            // Header cells must be text cells, because getStringCellValue throws
            // IllegalStateException for numeric or boolean cells.
            String name = cellName.getStringCellValue();
            if (name.equals(SpaceContext.decodeString(""))) {
                model.setId(cellValue.getStringCellValue());
            } else if (name.equals(SpaceContext.decodeString(""))) {
                model.setName(cellValue.getStringCellValue());
            } else if (name.equals("")) {
                model.setDsc(cellValue.getStringCellValue());
            } else if (name.equals(VariableService.decodeString(""))) {
                // The readable and writable columns must hold boolean cells, since
                // getBooleanCellValue throws IllegalStateException for other cell types.
                model.setIsReadable(cellValue.getBooleanCellValue());
            } else if (name.equals(SpaceContext.decodeString(""))) {
                model.setIsWritable(cellValue.getBooleanCellValue());
            } else if (name.equals(VariableService.decodeString(""))) {
                // The cast truncates toward zero, so a factor of 2.9 becomes 2; the offset below
                // is cut the same way.
                model.setScanTimeFactor((int) cellValue.getNumericCellValue());
            } else if (name.equals(SpaceContext.decodeString(""))) {
                model.setMinutesOffset((int) cellValue.getNumericCellValue());
            } else if (name.equals(VariableService.decodeString(""))) {
                deviceName = cellValue.getStringCellValue();
            } else if (name.equals(VariableService.decodeString(""))) {
                projectName = cellValue.getStringCellValue();
            } else if (name.equals(SpaceContext.decodeString(""))) {
                connectionName = cellValue.getStringCellValue();
            }
            cellIndex++;
        }

        // resolve the frame's device through its project and connection
        String id = projectService.getProjectByName(projectName).getId();
        // Resolution runs only after the loop because the project, connection and device columns
        // can come in any order.
        LocalConnection localConnection = connectionService.getConnectionByProjectAndName(id, connectionName);
        // The device lookup is keyed by the connection's id together with the device name taken
        // from the row.
        LocalDevice device = connectionService.getDeviceByName(localConnection.getId(), deviceName);
        model.setDevice(device);
        model.setDeviceId(device.getId());

        return model;
    }
}
