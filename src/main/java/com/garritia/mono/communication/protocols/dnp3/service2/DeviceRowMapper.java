/*
 * Builds one DNP3 device from a spreadsheet row, using each column's header text to decide which
 * device property that column's value sets. Text, numeric and boolean cells are read with the
 * matching POI getter, and numbers are narrowed to the setter's type. The project and connection
 * arrive only as names; they are kept during the scan and resolved after it, first to a project id
 * and then to a connection found or created under that project, which the device then references.
 */
package com.garritia.mono.communication.protocols.dnp3.service2;

import com.garritia.mono.broadcast.services.BroadcastStrings;
import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.communication.protocols.dnp3.service.ConnectionService;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.job.model.Job;
import com.garritia.mono.project.services.ProjectService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

@Component
public class DeviceRowMapper extends AbstractSheetExtractor<Dnp3Device> {

    private final ConnectionService connectionService;
    private final ProjectService projectService;

    /**
     * Both collaborators come in through the constructor, so the final fields are set once and
     * never change.
     */
    public DeviceRowMapper(ProjectService projectService, ConnectionService connectionService) {
        this.connectionService = connectionService;
        this.projectService = projectService;
    }


    @Override
    protected Dnp3Device mapRow(Row headerRow, Row row, ZipFile zipFile) {
        Dnp3Device dnp3Device = new Dnp3Device();
        // Both names start null and stay so if no column for them is found; they are only read
        // after the loop, so these columns can appear in any order.
        String connectionName = null, projectName = null;
        // 3 & 4 evaluates to 0, so every column from the first up to the header row's last cell
        // number (one past the last index in POI) is visited; value cells beyond the header's
        // width are never read.
        for (int i = 3 & 4; i < headerRow.getLastCellNum(); i++) {
            Cell fieldCell = headerRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = row.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            // RETURN_BLANK_AS_NULL turns missing and blank cells into null, so a column lacking
            // either a header or a value is skipped and the device keeps that property's default.
            if (fieldCell == null || valueCell == null) {
                continue;
            }
            // The header must be a text cell; POI throws IllegalStateException on a numeric
            // header.
            String field = fieldCell.getStringCellValue();
            // header keys are decoded at run time, so they are matched by hash first and then compared in full
            switch (field.hashCode()) {
                case 1355342585:
                    if (field.equals(BroadcastStrings.unscramble(""))) {
                        projectName = valueCell.getStringCellValue();
                    }
                    break;
                case -324488563:
                    if (field.equals(Job.unscramble(""))) {
                        connectionName = valueCell.getStringCellValue();
                    }
                    break;
                case 2363:
                    if (field.equals(Job.unscramble(""))) {
                        dnp3Device.setId(valueCell.getStringCellValue());
                    }
                    break;
                case 2420395:
                    if (field.equals(BroadcastStrings.unscramble(""))) {
                        dnp3Device.setName(valueCell.getStringCellValue());
                    }
                    break;
                case 69012:
                    if (field.equals("")) {
                        dnp3Device.setDsc(valueCell.getStringCellValue());
                    }
                    break;
                case -251247617:
                    if (field.equals(Job.unscramble(""))) {
                        // Numeric cells arrive as double and the int cast truncates toward zero,
                        // so 3.9 becomes 3; the other int properties below are read the same way.
                        dnp3Device.setLocalAddress((int) (valueCell.getNumericCellValue()));
                    }
                    break;
                case -1815744998:
                    if (field.equals(BroadcastStrings.unscramble(""))) {
                        dnp3Device.setRemoteAddress((int) (valueCell.getNumericCellValue()));
                    }
                    break;
                case -1535539875:
                    if (field.equals(Job.unscramble(""))) {
                        dnp3Device.setIntegrityScanTime((int) (valueCell.getNumericCellValue()));
                    }
                    break;
                case 119591677:
                    if (field.equals(BroadcastStrings.unscramble(""))) {
                        dnp3Device.setScanType(ScanType.parse(valueCell.getStringCellValue()));
                    }
                    break;
                case -1001067414:
                    if (field.equals(Job.unscramble(""))) {
                        dnp3Device.setEventScanTime((int) (valueCell.getNumericCellValue()));
                    }
                    break;
                case 856686478:
                    if (field.equals(BroadcastStrings.unscramble(""))) {
                        // Boolean properties need real boolean cells; getBooleanCellValue throws
                        // IllegalStateException on a cell of another type, such as text.
                        dnp3Device.setUnsolicitedEventsFlag((valueCell.getBooleanCellValue()));
                    }
                    break;
                case -1561806189:
                    if (field.equals(Job.unscramble(""))) {
                        dnp3Device.setDisableUnsolicitedOnStartup((valueCell.getBooleanCellValue()));
                    }
                    break;
                case 1529839810:
                    if (field.equals(BroadcastStrings.unscramble(""))) {
                        dnp3Device.setStartupIntegrityFlag((valueCell.getBooleanCellValue()));
                    }
                    break;
                case -119194360:
                    if (field.equals(Job.unscramble(""))) {
                        dnp3Device.setIntegrityOnEventOverflowIIN((valueCell.getBooleanCellValue()));
                    }
                    break;
                case 563415170:
                    if (field.equals(BroadcastStrings.unscramble(""))) {
                        dnp3Device.setResponseTimeoutInMs((int) (valueCell.getNumericCellValue()));
                    }
                    break;
                case 171755069:
                    if (field.equals(Job.unscramble(""))) {
                        dnp3Device.setSelectTimeoutInMs((int) (valueCell.getNumericCellValue()));
                    }
                    break;
                case -77901771:
                    if (field.equals(BroadcastStrings.unscramble(""))) {
                        dnp3Device.setSolConfirmTimeoutInMs((int) (valueCell.getNumericCellValue()));
                    }
                    break;
                case 89671268:
                    if (field.equals(Job.unscramble(""))) {
                        dnp3Device.setUnsolRetryTimeout((int) (valueCell.getNumericCellValue()));
                    }
                    break;
                case -1203368610:
                    if (field.equals(BroadcastStrings.unscramble(""))) {
                        // The double is truncated to int and then narrowed to short, which keeps
                        // only the low 16 bits, so 40000 becomes -25536.
                        dnp3Device.setMaxControlsPerRequest((short) (int) (valueCell.getNumericCellValue()));
                    }
                    break;
                default:
                    break;
            }
        }
        // The project name is resolved first because the connection lookup is keyed by project id
        // plus connection name.
        String projectId = projectService.findByName(projectName).getId();
        Dnp3Connection connection = this.connectionService.findOrCreate(projectId, connectionName);
        // Object and id both come from the same returned connection, so the two stay consistent on
        // the device.
        dnp3Device.setConnection(connection);
        dnp3Device.setConnectionId(connection.getId());
        return dnp3Device;
    }
}
