/*
 * Turns one spreadsheet row into a ModbusConnection by pairing each value cell with the header
 * cell in the same column and choosing the setter from that header's text. Because matching goes
 * by title, the columns can appear in any order. The project is given in the sheet only by its
 * name. The reader collects that name during the column scan and resolves it through
 * ProjectService once every column has been read.
 */
package com.garritia.mono.communication.protocols.modbus.impexp;

import com.garritia.mono.communication.base.status.ProtocolType;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.communication.protocols.opcua.model.Tree;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.settings.restcontrollers.SmsSettingsController;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ModbusConnectionRowReader extends AbstractSheetExtractor<ModbusConnection> {

    @Autowired
    ProjectService projectService;

    @Override
    protected ModbusConnection mapRow(Row headerRow, Row row, ZipFile zipFile) {
        ModbusConnection connection = new ModbusConnection();

        // Held until the loop ends so that the project lookup runs once per row rather than inside
        // the column scan.
        String projectName = null;

        // getLastCellNum is one past the last header index, so every header column is visited and
        // value cells to the right of the last header are never read.
        for (int col = 0; col < headerRow.getLastCellNum(); ++col) {
            Cell headerCell = headerRow.getCell(col, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = row.getCell(col, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            // With RETURN_BLANK_AS_NULL, blank and missing cells come back as null, so a column
            // lacking either a title or a value is skipped and that field keeps the default of the
            // new ModbusConnection.
            if (headerCell != null && valueCell != null) {
                // In POI, getStringCellValue expects a text cell and throws on a numeric header
                // cell.
                String header = headerCell.getStringCellValue();
                // match the header cell against each column title
                if (header.equals(SmsSettingsController.unmaskText(""))) {
                    // Branches are tested top to bottom, and only the first title that matches is
                    // applied to a given cell.
                    connection.setId(valueCell.getStringCellValue());
                } else if (header.equals(SmsSettingsController.unmaskText(""))) {
                    connection.setName(valueCell.getStringCellValue());
                } else if (header.equals("")) {
                    connection.setDsc(valueCell.getStringCellValue());
                } else if (header.equals(Tree.unmaskString(""))) {
                    // The protocol arrives as text and is mapped to a ProtocolType through
                    // fromString.
                    connection.setProtocol(ProtocolType.fromString(valueCell.getStringCellValue()));
                } else if (header.equals(SmsSettingsController.unmaskText(""))) {
                    connection.setIp(valueCell.getStringCellValue());
                } else if (header.equals(Tree.unmaskString(""))) {
                    // POI returns numbers as doubles, and the cast to int drops the fraction, so a
                    // port cell of 502.9 becomes 502; a text cell read this way makes POI throw.
                    connection.setPort((int) valueCell.getNumericCellValue());
                } else if (header.equals(SmsSettingsController.unmaskText(""))) {
                    connection.setPoolSize((int) valueCell.getNumericCellValue());
                } else if (header.equals(Tree.unmaskString(""))) {
                    connection.setTimeoutInMs((int) valueCell.getNumericCellValue());
                } else if (header.equals(SmsSettingsController.unmaskText(""))) {
                    connection.setConnectTimeoutInMs((int) valueCell.getNumericCellValue());
                } else if (header.equals(Tree.unmaskString(""))) {
                    connection.setMaxIdleTimeoutInMs((int) valueCell.getNumericCellValue());
                } else if (header.equals(SmsSettingsController.unmaskText(""))) {
                    connection.setRetries((int) valueCell.getNumericCellValue());
                } else if (header.equals(Tree.unmaskString(""))) {
                    // Flag columns must be Excel boolean cells for getBooleanCellValue.
                    connection.setCheckCrc(valueCell.getBooleanCellValue());
                } else if (header.equals(SmsSettingsController.unmaskText(""))) {
                    connection.setReconnectOnError(valueCell.getBooleanCellValue());
                } else if (header.equals(Tree.unmaskString(""))) {
                    // Only the name is captured here; the project entity is looked up after the
                    // loop.
                    projectName = valueCell.getStringCellValue();
                }
            }
        }

        // Resolves the project once per row; a row without the project column passes null to
        // findByName.
        connection.setProject(projectService.findByName(projectName));

        return connection;
    }
}
