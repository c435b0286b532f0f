/*
 * Builds one S7Device from a key row and a value row, matching each column's key to a device
 * property. The project name and the connection name are only collected during the loop. After it,
 * the project is looked up by name, and its id together with the connection name selects the
 * S7Connection. That connection is attached both as an object and as its id.
 */
package com.garritia.mono.communication.protocols.s7.impexp;

import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.communication.protocols.s7.model.S7Device;
import com.garritia.mono.communication.protocols.s7.services.ConnectionService;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.util.StringHelper;
import com.garritia.mono.space.lifecycle.SpaceService;

import java.util.zip.ZipFile;

import lombok.RequiredArgsConstructor;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

@RequiredArgsConstructor
@Component
public class S7DeviceImporter extends AbstractSheetExtractor<S7Device> {

    private final ProjectService projectService;
    /**
     * Finds connections by project id and name, scoping the device's connection to its own
     * project.
     */
    private final ConnectionService s7ConnectionFinder;

    @Override
    protected S7Device mapRow(Row keyRow, Row valueRow, ZipFile zipFile) {
        var device = new S7Device();
        var projectName = (String) null;
        // Held until after the loop because resolving it needs the project id, and the project
        // column may come later in the row.
        var connectionName = (String) null;

        // the key row holds the field names, the value row the matching values
        for (int cellNum = 0; cellNum < keyRow.getLastCellNum();cellNum++) {
            Cell fieldKeyCell = keyRow.getCell(cellNum, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell fieldValueCell = valueRow.getCell(cellNum, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            // Blank or missing cells on either row skip the column; the property stays unset on
            // the device.
            if (fieldKeyCell == null || fieldValueCell == null) continue;

            String fieldKey = fieldKeyCell.getStringCellValue();
            if (fieldKey.equals(StringHelper.decode(""))) {
                projectName = fieldValueCell.getStringCellValue();
            } else if (fieldKey.equals(SpaceService.decode(""))) {
                device.setId(fieldValueCell.getStringCellValue());
            } else if (fieldKey.equals(SpaceService.decode(""))) {
                connectionName = fieldValueCell.getStringCellValue();
            } else if (fieldKey.equals(StringHelper.decode(""))) {
                device.setName(fieldValueCell.getStringCellValue());
            } else if (fieldKey.equals("")) {
                device.setDsc(fieldValueCell.getStringCellValue());
            } else if (fieldKey.equals(SpaceService.decode(""))) {
                // The double from POI is truncated by the cast, so 2.5 becomes a scan time of 2.
                device.setScanTime((int) fieldValueCell.getNumericCellValue());
            } else if (fieldKey.equals(StringHelper.decode(""))) {
                device.setScanType(ScanType.fromString(fieldValueCell.getStringCellValue()));
            }
        }

        // Assumes the project exists: if findByName returns null, getId throws
        // NullPointerException and no device is returned.
        String projectId = this.projectService.findByName(projectName).getId();
        // Looks up by project id as well as name, so equal connection names in different projects
        // resolve separately.
        S7Connection _connection = this.s7ConnectionFinder.findByProjectIdAndName(projectId,connectionName);


        device.setConnection(_connection);
        // Sets both the reference and the id from the same looked-up connection, so the two always
        // agree.
        device.setConnectionId(_connection.getId());

        return device;
    }
}
