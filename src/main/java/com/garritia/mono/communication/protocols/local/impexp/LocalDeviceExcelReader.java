/*
 * Turns one spreadsheet row into a LocalDevice. mapRow pairs a header row of attribute names with
 * a value row, copies matched values onto the device and sets the project and connection names
 * aside. After the loop it finds the project by name, then finds the connection by project id and
 * name, and attaches that connection to the device.
 */
package com.garritia.mono.communication.protocols.local.impexp;

import com.garritia.mono.alarm.restcontrollers.FiredAlarmController;
import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.protocols.local.service.LocalConnectionService;
import com.garritia.mono.communication.protocols.local.model.LocalConnection;
import com.garritia.mono.communication.protocols.local.model.LocalDevice;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.util.JsonUtils;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>LocalDeviceExcelReader class.</p>
 *
 */
@Component
public class LocalDeviceExcelReader
        extends AbstractSheetExtractor<LocalDevice> {

    /**
     * Finds the row's connection within its project.
     */
    @Autowired
    LocalConnectionService connectionService;

    /**
     * Maps the row's project name to an id.
     */
    @Autowired
    ProjectService projectService;

    /** {@inheritDoc} */
    @Override
    protected LocalDevice mapRow(Row attributeRow, Row valueRow, ZipFile templateZip) {
        LocalDevice localDevice = new LocalDevice();
        String localProjectName = null;
        String localConnectionName = null;

        // Cells are paired by column index up to the header row's last cell, so value cells past
        // the last header column are never read.
        for (int i = 0; i < attributeRow.getLastCellNum(); i++) {
            Cell attributeCell = attributeRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valuesCell = valueRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            // Blank or missing cells in either row are skipped, which leaves that device field at
            // its default.
            if (attributeCell == null || valuesCell == null) continue;
            String attributeName = attributeCell.getStringCellValue();
            if (attributeName.equals(JsonUtils.decodeText(""))) {
                localDevice.setId(valuesCell.getStringCellValue());
            } else if (attributeName.equals(FiredAlarmController.decodeText(""))) {
                localDevice.setName(valuesCell.getStringCellValue());
            } else if (attributeName.equals("")) {
                localDevice.setDsc(valuesCell.getStringCellValue());
            } else if (attributeName.equals(FiredAlarmController.decodeText(""))) {
                localProjectName = valuesCell.getStringCellValue();
            } else if (attributeName.equals(JsonUtils.decodeText(""))) {
                localConnectionName = valuesCell.getStringCellValue();
            } else if (attributeName.equals(JsonUtils.decodeText(""))) {
                // Scan time is read as a number and cast to int, which truncates it, so 2.7 in the
                // sheet becomes 2.
                localDevice.setScanTime((int) valuesCell.getNumericCellValue());
            } else if (attributeName.equals(FiredAlarmController.decodeText(""))) {
                localDevice.setScanType(ScanType.fromString(valuesCell.getStringCellValue()));
            }
        }

        // This lookup runs after the loop because the connection lookup needs the project id; a
        // missing project or connection column leaves that name null at this point.
        String projectId = projectService.findByName(localProjectName).getId();
        LocalConnection localConnection = connectionService
                .findByProjectIdAndName(projectId, localConnectionName);
        localDevice.setConnection(localConnection);
        localDevice.setConnectionId(localConnection.getId());
        return localDevice;
    }
}
