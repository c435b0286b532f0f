/*
 * Turns one spreadsheet row into a FatekDevice by pairing each header cell with the value cell in
 * the same column. Recognised headers either set device fields directly or capture the project and
 * connection names. Once all columns are read, the project is looked up by name. Its id then
 * scopes the connection lookup, and the connection found is attached to the device.
 */
package com.garritia.mono.communication.protocols.fatek.impexp;

import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.protocols.fatek.services.FatekConnectionService;
import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.communication.protocols.fatek.model.FatekDevice;
import com.garritia.mono.config.ServerConnectorConfig;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;

import java.util.Objects;
import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

@Component
public class FatekDeviceExcelReader extends AbstractSheetExtractor<FatekDevice> {

    private final FatekConnectionService connectionService;
    private final ProjectService projectService;

    @Override
    protected FatekDevice mapRow(Row headerRow, Row valueRow, ZipFile workbook) {
        FatekDevice resultItem = new FatekDevice();

        String projectName = null;
        String connectionName = null;

        // getLastCellNum is one past the last cell index, so every header column is visited. For a
        // row with no cells it is -1, and the loop does not run.
        for (int columnIndex = 0; columnIndex < headerRow.getLastCellNum(); columnIndex++) {
            // Blank and missing cells both come back as null, so the check below skips any column
            // that lacks a header or a value, and that field stays unset.
            Cell headerCell = headerRow.getCell(columnIndex, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = valueRow.getCell(columnIndex, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            if (Objects.nonNull(headerCell) && Objects.nonNull(valueCell)) {
                // The header cell names the field, the cell below it holds the value
                String header = headerCell.getStringCellValue();
                // Only the first header that matches is applied, and headers that match none are
                // ignored. Text fields are read with getStringCellValue and number fields with
                // getNumericCellValue, so each column must hold the matching cell type.
                if (header.equals(ServerConnectorConfig.decodeXorInverted(""))) {
                    resultItem.setId(valueCell.getStringCellValue());
                } else if (header.equals(VariableValue.decodeXorString(""))) {
                    projectName = valueCell.getStringCellValue();
                } else if (header.equals(ServerConnectorConfig.decodeXorInverted(""))) {
                    connectionName = valueCell.getStringCellValue();
                } else if (header.equals(VariableValue.decodeXorString(""))) {
                    resultItem.setName(valueCell.getStringCellValue());
                } else if (header.equals("")) {
                    resultItem.setDsc(valueCell.getStringCellValue());
                } else if (header.equals(ServerConnectorConfig.decodeXorInverted(""))) {
                    // The cast drops any fraction, so a cell holding 3.7 gives station address 3.
                    resultItem.setStationAddress((int)valueCell.getNumericCellValue());
                } else if (header.equals(VariableValue.decodeXorString(""))) {
                    resultItem.setScanTime((int)valueCell.getNumericCellValue());
                } else if (header.equals(ServerConnectorConfig.decodeXorInverted(""))) {
                    resultItem.setScanType(ScanType.fromString(valueCell.getStringCellValue()));
                }
            }
        }

        String projectId = projectService.findByName(projectName).getId();

        FatekConnection dbConnection = connectionService.findConnection(projectId, connectionName);
        resultItem.setConnection(dbConnection);
        resultItem.setConnectionId(dbConnection.getId());

        return resultItem;
    }

    public FatekDeviceExcelReader(ProjectService projectService, FatekConnectionService connectionService) {
        this.projectService = projectService;
        this.connectionService = connectionService;
    }
}
