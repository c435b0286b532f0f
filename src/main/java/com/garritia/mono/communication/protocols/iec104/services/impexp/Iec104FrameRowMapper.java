/*
 * Turns one spreadsheet row into an Iec104Frame linked to its device. parseRow walks the two rows
 * cell by cell and copies frame fields straight onto a new frame, while setting the project,
 * connection and device names aside. After the loop it resolves those three names in order through
 * ProjectService and Iec104ConnectionService, with each lookup scoped by the id found in the step
 * before, and it attaches the device that results.
 */
package com.garritia.mono.communication.protocols.iec104.services.impexp;

import com.garritia.mono.auth.security.model.AuthDetails;
import com.garritia.mono.communication.protocols.iec104.converter.Iec104FrameType;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.service.Iec104ConnectionService;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.sms.model.dataport.StringValueHolder;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Iec104FrameRowMapper extends AbstractSheetExtractor<Iec104Frame> {
    @Autowired
    ProjectService projectService;

    @Autowired
    Iec104ConnectionService iec104Service;

    @Override
    protected Iec104Frame parseRow(Row timestampRow, Row fieldNameRow, ZipFile xlsFile) {
        Iec104Frame iec104Frame = new Iec104Frame();

        String projectName = null;
        String iec104ConnectionName = null;
        String iec104DeviceName = null;

        // Despite the names, timestampRow supplies the column headers and fieldNameRow the values
        // at the same index. getLastCellNum is one past the last cell index, so < visits every
        // cell, and for a row with no cells it returns -1, so the loop does nothing.
        for (int i = 0; i < timestampRow.getLastCellNum(); i++) {
            // RETURN_BLANK_AS_NULL returns null for missing and blank cells, so a column without a
            // header or a value is skipped and leaves that field unset.
            Cell valueCell = timestampRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell fieldNameCell = fieldNameRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            if (valueCell != null && fieldNameCell != null) {
                // The else-if chain applies only the first header that matches, and a header that
                // matches no branch is ignored. Each POI getter must fit the cell type; for
                // example, getBooleanCellValue on a text cell throws.
                String columnName = valueCell.getStringCellValue();
                if (columnName.equals(StringValueHolder.decodeString(""))) {
                    iec104Frame.setId(fieldNameCell.getStringCellValue());
                } else if (columnName.equals(StringValueHolder.decodeString(""))) {
                    iec104Frame.setName(fieldNameCell.getStringCellValue());
                } else if (columnName.equals(AuthDetails.decodeString(""))) {
                    projectName = fieldNameCell.getStringCellValue();
                } else if (columnName.equals(StringValueHolder.decodeString(""))) {
                    iec104ConnectionName = fieldNameCell.getStringCellValue();
                } else if (columnName.equals(AuthDetails.decodeString(""))) {
                    iec104DeviceName = fieldNameCell.getStringCellValue();
                } else if (columnName.equals("")) {
                    iec104Frame.setDsc(fieldNameCell.getStringCellValue());
                } else if (columnName.equals(AuthDetails.decodeString(""))) {
                    iec104Frame.setType(Iec104FrameType.fromString(fieldNameCell.getStringCellValue()));
                } else if (columnName.equals(AuthDetails.decodeString(""))) {
                    iec104Frame.setIsWritable(fieldNameCell.getBooleanCellValue());
                } else if (columnName.equals(StringValueHolder.decodeString(""))) {
                    iec104Frame.setIsReadable(fieldNameCell.getBooleanCellValue());
                } else if (columnName.equals(AuthDetails.decodeString(""))) {
                    // The cast truncates toward zero, so a cell holding 2.9 sets 2.
                    iec104Frame.setScanTimeFactor((int) fieldNameCell.getNumericCellValue());
                } else if (columnName.equals(StringValueHolder.decodeString(""))) {
                    iec104Frame.setMinutesOffset((int) fieldNameCell.getNumericCellValue());
                }
            }

        }

        // If any of the three name columns was absent, its variable is still null here and is
        // passed on as null to the lookup.
        String projectId = projectService.getProjectByName(projectName).getId();
        Iec104Connection connection = iec104Service.getConnectionByProjectAndName(projectId, iec104ConnectionName);
        Iec104Device device = iec104Service.getDeviceByName(connection.getId(), iec104DeviceName);

        // Both the object and its id are set, so the frame carries its device in both forms.
        iec104Frame.setDevice(device);
        iec104Frame.setDeviceId(device.getId());

        return iec104Frame;
    }
}
