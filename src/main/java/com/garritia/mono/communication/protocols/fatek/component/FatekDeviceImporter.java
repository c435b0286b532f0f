package com.garritia.mono.communication.protocols.fatek.component;

import com.garritia.mono.auth.model.AuthAttemptFilter;
import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.communication.protocols.fatek.model.FatekDevice;
import com.garritia.mono.communication.protocols.fatek.services.FatekConnectionService;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.repositories.BaseInfluxRepository;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

/**
 * Extracts fatek device objects from excel
 */
@Component
public class FatekDeviceImporter extends AbstractSheetExtractor<FatekDevice> {

    private final ProjectService projectService;
    private final FatekConnectionService fatekService;

    public FatekDeviceImporter(ProjectService projectService, FatekConnectionService fatekService) {
        this.projectService = projectService;
        this.fatekService = fatekService;
    }

    /**
     * Parses a row of an Excel file into a FatekDevice object.
     * The method iterates over the cells in the row and extracts the data to populate the FatekDevice object.
     * If the header cell or the value cell is null or blank, the method skips to the next cell.
     * The method handles different cases for each header value and extracts the corresponding cell value.
     * The extracted data is set to the appropriate fields in the FatekDevice object.
     * The method also sets the connectionId and connection fields based on the projectName and connectionName.
     * The parsed FatekDevice object is then returned.
     *
     * @param headerRow The header row of the Excel file.
     * @param rowValues The row containing the data values.
     * @return The parsed FatekDevice object.
     */
    @Override
    protected FatekDevice parseRow(Row headerRow, Row rowValues, ZipFile excel) {
        FatekDevice d = new FatekDevice();
        String projectName = null;
        String connectionName = null;
        for (int i = 0; i < headerRow.getLastCellNum(); i++) {
            Cell headerCell = headerRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell cell = rowValues.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            if (headerCell == null || cell == null)
                continue;
            String header = headerCell.getStringCellValue();
            if (header.equals(AuthAttemptFilter.decode(""))) {
                d.setId(cell.getStringCellValue());
            } else if (header.equals(BaseInfluxRepository.decode(""))) {
                projectName = cell.getStringCellValue();
            } else if (header.equals(AuthAttemptFilter.decode(""))) {
                connectionName = cell.getStringCellValue();
            } else if (header.equals(BaseInfluxRepository.decode(""))) {
                d.setName(cell.getStringCellValue());
            } else if (header.equals("")) {
                d.setDsc(cell.getStringCellValue());
            } else if (header.equals(AuthAttemptFilter.decode(""))) {
                d.setStationAddress((int) cell.getNumericCellValue());
            } else if (header.equals(BaseInfluxRepository.decode(""))) {
                d.setScanTime((int) cell.getNumericCellValue());
            } else if (header.equals(AuthAttemptFilter.decode(""))) {
                d.setScanType(ScanType.fromValue(cell.getStringCellValue()));
            }
        }
        String projectId = projectService
                .findByName(projectName).getId();
        FatekConnection connection = fatekService
                .getConnectionByProjectAndName(projectId, connectionName);
        d.setConnection(connection);
        d.setConnectionId(connection.getId());
        return d;
    }
}
