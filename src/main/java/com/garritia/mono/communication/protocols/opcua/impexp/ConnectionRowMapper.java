/*
 * Turns one spreadsheet row into an unsaved OpcUaConnection by pairing each value cell with the
 * header cell of the same column and routing the value to the matching setter. The project is
 * looked up only after every column has been read, so its column may sit anywhere in the sheet.
 */
package com.garritia.mono.communication.protocols.opcua.impexp;

import com.garritia.mono.broadcast.restcontrollers.BroadcastController;
import com.garritia.mono.communication.base.status.ProtocolType;
import com.garritia.mono.communication.protocols.opcua.converters.ConnectionStatus;
import com.garritia.mono.communication.protocols.opcua.converters.ConnectionMode;
import com.garritia.mono.communication.protocols.opcua.converters.EncodingType;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaConnection;
import com.garritia.mono.datatransfer.model.DataTransferSummary;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;

import java.util.Objects;
import java.util.zip.ZipFile;

import lombok.val;

import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

@Component
public class ConnectionRowMapper extends AbstractSheetExtractor<OpcUaConnection> {

    private final ProjectService projectService;

    public ConnectionRowMapper(ProjectService projectService) {
        this.projectService = projectService;
    }

    @Override
    protected OpcUaConnection mapRow(Row headerRow, Row row, ZipFile zipFile) {
        // A fresh object means any field whose column is absent or blank keeps the default of a
        // new OpcUaConnection.
        val mobusConnection = new OpcUaConnection();
        // Holds the raw project cell text until after the loop; stays null when no project value
        // is present.
        String projectId = null;

        // getLastCellNum is one past the last header index, so header cells in columns 0 to 9 give
        // 10 and the loop visits 0 through 9; an empty header row gives -1 and nothing is read.
        for (int cellIndex = 0; cellIndex < headerRow
                .getLastCellNum(); cellIndex++) {
            val keyCell = headerRow.getCell(cellIndex,
                    Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            val valueCell = row.getCell(cellIndex,
                    Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            // RETURN_BLANK_AS_NULL turns missing and blank cells into null, so an empty value
            // leaves the field untouched instead of clearing it.
            if (Objects.isNull(keyCell) || Objects.isNull(valueCell))
                continue;

            // the header cell names the column the value cell belongs to
            String key = keyCell.getStringCellValue();
            // Only the first branch whose key equals the header runs, and unknown headers are
            // ignored. Each getter must fit the cell type, or POI throws and the row fails.
            if (key.equals(DataTransferSummary.decodeString(""))) {
                mobusConnection.setId(valueCell.getStringCellValue());
            } else if (key.equals(BroadcastController.decodeString(""))) {
                projectId = valueCell.getStringCellValue();
            } else if (key.equals(DataTransferSummary.decodeString(""))) {
                mobusConnection.setName(valueCell.getStringCellValue());
            } else if (key.equals("")) {
                mobusConnection.setDsc(valueCell.getStringCellValue());
            } else if (key.equals(BroadcastController.decodeString(""))) {
                mobusConnection.setProtocol(ProtocolType.fromString(valueCell.getStringCellValue()));
            } else if (key.equals(DataTransferSummary.decodeString(""))) {
                mobusConnection.setIp(valueCell.getStringCellValue());
            } else if (key.equals(BroadcastController.decodeString(""))) {
                // The cast drops any fraction, so a cell holding 4840.9 gives port 4840.
                mobusConnection.setPort((int) valueCell.getNumericCellValue());
            } else if (key.equals(DataTransferSummary.decodeString(""))) {
                mobusConnection.setServerName(valueCell.getStringCellValue());
            } else if (key.equals(BroadcastController.decodeString(""))) {
                mobusConnection.setSecurityMode(ConnectionStatus.fromString(valueCell.getStringCellValue()));
            } else if (key.equals(DataTransferSummary.decodeString(""))) {
                mobusConnection.setSecurityPolicy(ConnectionMode.fromString(valueCell.getStringCellValue()));
            } else if (key.equals(BroadcastController.decodeString(""))) {
                // Flags must be real boolean cells; the text true in a string cell makes
                // getBooleanCellValue throw.
                mobusConnection.setIsAnonymousAuthentication(valueCell.getBooleanCellValue());
            } else if (key.equals(DataTransferSummary.decodeString(""))) {
                mobusConnection.setIsUsernamePasswordAuthentication(valueCell.getBooleanCellValue());
            } else if (key.equals(BroadcastController.decodeString(""))) {
                mobusConnection.setUsername(valueCell.getStringCellValue());
            } else if (key.equals(DataTransferSummary.decodeString(""))) {
                mobusConnection.setPassword(valueCell.getStringCellValue());
            } else if (key.equals(BroadcastController.decodeString(""))) {
                mobusConnection.setTimeoutInMs((int) valueCell.getNumericCellValue());
            } else if (key.equals(DataTransferSummary.decodeString(""))) {
                mobusConnection.setIsHttpsEnabled(valueCell.getBooleanCellValue());
            } else if (key.equals(BroadcastController.decodeString(""))) {
                mobusConnection.setHttpsPort((int) valueCell.getNumericCellValue());
            } else if (key.equals(DataTransferSummary.decodeString(""))) {
                mobusConnection.setEncodingType(EncodingType.fromString(valueCell.getStringCellValue()));
            }
        }
        // The collected value is looked up as a project name, and the result is set once
        // regardless of column order.
        mobusConnection.setProject(projectService.findByName(projectId));
        return mobusConnection;
    }
}
