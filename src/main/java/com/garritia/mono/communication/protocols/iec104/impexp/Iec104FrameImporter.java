/*
 * Builds one Iec104Frame per spreadsheet row for the Excel import driven by
 * AbstractSheetExtractor. Each header cell's text picks the setter for the data cell in the same
 * column, while project, connection and device names are collected for later. Once the row is
 * scanned, the frame's device is found through a chain of lookups: project by name, connection by
 * project id and name, then device by connection id and name. The frame keeps only the device; the
 * project and connection serve only to narrow the search.
 */
package com.garritia.mono.communication.protocols.iec104.impexp;

import com.garritia.mono.communication.protocols.iec104.service.Iec104ConnectionService;
import com.garritia.mono.communication.protocols.iec104.service.Iec104DeviceService;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.converter.Iec104FrameType;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.mail.model.MailerWithSettings;
import com.garritia.mono.project.services.ProjectDeletionService;
import com.garritia.mono.project.services.ProjectService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * extends {@link AbstractSheetExtractor} in order to import
 * {@link Iec104Frame}s from Excel files
 */
@Component
public class Iec104FrameImporter extends AbstractSheetExtractor<Iec104Frame> {

    /**
     * The three services are field-injected and used only in the lookup chain at the end of
     * mapRow.
     */
    @Autowired
    ProjectService projectService;

    @Autowired
    Iec104ConnectionService connectionService;

    @Autowired
    Iec104DeviceService deviceService;

    @Override
    /**
     * an {@link Iec104Frame} object is created by mapping the values
     * in each {@link Cell} of the {@link Row} to the corresponding variable.
     */
    protected Iec104Frame mapRow(Row headerRow, Row row, ZipFile xlsx) {
        Iec104Frame frame = new Iec104Frame();
        // All three names start null and stay null when their column is absent or blank.
        String projectName = null;
        String deviceName = null;
        String connectionName = null;

        // Runs to getLastCellNum, one past the last header column; data cells beyond the header
        // row's width are ignored.
        for (int j = 0; j < headerRow.getLastCellNum(); j++) {
            Cell headerCell = headerRow.getCell(j, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell dataCell = row.getCell(j, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            // Only columns with both a header and a data value are applied; the rest leave the
            // frame field at its default.
            if (headerCell != null && dataCell != null) {
                String header = headerCell.getStringCellValue();
                // headers are matched by hash code first, then by exact name
                switch (header.hashCode()) {
                    // Case values are hash codes of the expected headers and equals filters out
                    // collisions; a duplicated header lets the later column overwrite the earlier
                    // one.
                    case 2363:
                        if (header.equals(ProjectDeletionService.decode(""))) {
                            frame.setId(dataCell.getStringCellValue());
                        }
                        break;

                    case 1355342585:
                        if (header.equals(MailerWithSettings.decode(""))) {
                            projectName = dataCell.getStringCellValue();
                        }
                        break;

                    case -324488563:
                        if (header.equals(ProjectDeletionService.decode(""))) {
                            connectionName = dataCell.getStringCellValue();
                        }
                        break;

                    case 65662485:
                        if (header.equals(MailerWithSettings.decode(""))) {
                            deviceName = dataCell.getStringCellValue();
                        }
                        break;

                    case 2420395:
                        if (header.equals(ProjectDeletionService.decode(""))) {
                            frame.setName(dataCell.getStringCellValue());
                        }
                        break;

                    case 69012:
                        if (header.equals("")) {
                            frame.setDsc(dataCell.getStringCellValue());
                        }
                        break;

                    case 2622298:
                        if (header.equals(MailerWithSettings.decode(""))) {
                            // Iec104FrameType.fromString converts the cell text; a numeric cell in
                            // this column throws.
                            frame.setType(Iec104FrameType.fromString(dataCell.getStringCellValue()));
                        }
                        break;

                    case 572522292:
                        if (header.equals(ProjectDeletionService.decode(""))) {
                            // Numeric cells are double and the int cast truncates, so 15.9 becomes
                            // 15.
                            frame.setMinutesOffset((int) dataCell.getNumericCellValue());
                        }
                        break;

                    case 764687615:
                        if (header.equals(MailerWithSettings.decode(""))) {
                            frame.setScanTimeFactor((int) dataCell.getNumericCellValue());
                        }
                        break;

                    case -1964162522:
                        if (header.equals(ProjectDeletionService.decode(""))) {
                            // The readable and writable flags need boolean cells;
                            // getBooleanCellValue throws on text.
                            frame.setIsReadable(dataCell.getBooleanCellValue());
                        }
                        break;

                    case 1351377366:
                        if (header.equals(MailerWithSettings.decode(""))) {
                            frame.setIsWritable(dataCell.getBooleanCellValue());
                        }
                        break;

                    // Unknown headers are skipped without error.
                    default:
                        break;
                }
            }
        }

        // The project result is dereferenced at once, so a null from findByName throws and the row
        // fails.
        String projectId = projectService.findByName(projectName).getId();
        Iec104Connection connection = connectionService.findByProjectIdAndName(projectId, connectionName);
        // The device is searched within the connection just found; connection.getId() throws if
        // that lookup returned null, and whatever the device lookup returns, even null, is stored
        // on the frame.
        frame.setDevice(deviceService.findByConnectionIdAndName(connection.getId(), deviceName));
        return frame;
    }

}
