/*
 * Builds one Iec104Device per spreadsheet row for the Excel import driven by
 * AbstractSheetExtractor, which passes the header row and each data row to mapRow. Header text
 * picks the setter for the data cell in the same column, while the project and connection names
 * are only collected during the scan. After the scan the names are resolved in order, project
 * first and then the connection inside that project, and the device receives both the connection
 * object and its id.
 */
package com.garritia.mono.communication.protocols.iec104.impexp;

import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.protocols.iec104.service.Iec104ConnectionService;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.config.SecurityConfig;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.util.StringHelper;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

/**
 * extends {@link AbstractSheetExtractor} in order to import
 * {@link Iec104Device}s from Excel files
 */
@Component
public class Iec104DeviceImporter extends AbstractSheetExtractor<Iec104Device> {

    private final Iec104ConnectionService connectionService;
    private final ProjectService projectService;

    /**
     * The constructor of {@link Iec104DeviceImporter}
     *
     * @param projectService project service
     * @param connectionService connection service
     */
    public Iec104DeviceImporter(ProjectService projectService, Iec104ConnectionService connectionService) {
        // Constructor injection sets both services before any row can be mapped.
        this.projectService = projectService;
        this.connectionService = connectionService;
    }

    @Override
    /**
     * an {@link Iec104Device} object is created by mapping the values
     * in each {@link Cell} of the {@link Row} to the corresponding variable.
     */
    protected Iec104Device mapRow(Row headerRow, Row row, ZipFile xlsx) {
        Iec104Device device = new Iec104Device();
        // Both names are held until the scan ends, because the project must be found before the
        // connection can be looked up inside it.
        String projectName = null;
        String connectionName = null;

        for (int j = 0; j < headerRow.getLastCellNum(); j++) {
            Cell headerCell = headerRow.getCell(j, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell dataCell = row.getCell(j, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            // Skips a column when either its header or its data cell is missing or blank, leaving
            // that device field at its default.
            if (headerCell == null || dataCell == null) {
                continue;
            }

            String header = headerCell.getStringCellValue();
            // headers are matched by hash code first, then by exact name
            switch (header.hashCode()) {
                // Case values are hash codes of the expected headers and equals rejects
                // collisions; a repeated header overwrites the earlier column's value.
                case 2363:
                    if (header.equals(StringHelper.decode(""))) {
                        device.setId(dataCell.getStringCellValue());
                    }
                    break;

                case 1355342585:
                    if (header.equals(SecurityConfig.decode(""))) {
                        projectName = dataCell.getStringCellValue();
                    }
                    break;

                case -324488563:
                    if (header.equals(StringHelper.decode(""))) {
                        connectionName = dataCell.getStringCellValue();
                    }
                    break;

                case 2420395:
                    if (header.equals(SecurityConfig.decode(""))) {
                        device.setName(dataCell.getStringCellValue());
                    }
                    break;

                case 69012:
                    if (header.equals("")) {
                        device.setDsc(dataCell.getStringCellValue());
                    }
                    break;

                case -267081025:
                    if (header.equals(StringHelper.decode(""))) {
                        // Numeric cells are double and the int cast truncates, so 3.7 becomes 3; a
                        // text cell here throws.
                        device.setCommonAddress((int) dataCell.getNumericCellValue());
                    }
                    break;

                case 1821201254:
                    if (header.equals(SecurityConfig.decode(""))) {
                        device.setControlPointOffset((int) dataCell.getNumericCellValue());
                    }
                    break;

                case 119576208:
                    if (header.equals(StringHelper.decode(""))) {
                        device.setScanTime((int) dataCell.getNumericCellValue());
                    }
                    break;

                case 119591677:
                    if (header.equals(SecurityConfig.decode(""))) {
                        // ScanType.fromString converts the text, so this column must be a string
                        // cell.
                        device.setScanType(ScanType.fromString(dataCell.getStringCellValue()));
                    }
                    break;

                default:
                    break;
            }
        }

        // The result of findByName is dereferenced directly, so a missing project column or an
        // unknown name that yields null throws NullPointerException and the row is not mapped.
        String projectId = projectService.findByName(projectName).getId();

        // Both the project id and the connection name are passed, so the connection has to exist
        // under this row's project.
        Iec104Connection connection = connectionService.findByProjectIdAndName(projectId, connectionName);
        device.setConnection(connection);
        // The object and its id are both set; connection.getId() likewise throws when the lookup
        // returned null.
        device.setConnectionId(connection.getId());

        return device;
    }

}
