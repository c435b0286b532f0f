/*
 * Turns one spreadsheet data row into an OpcDaConnection by pairing each data cell with the header
 * cell in the same column. Header text is turned into a column code from 0 to 6, and a second
 * switch writes the cell into the matching connection field. The project column is kept as text
 * and resolved through ProjectService only after every column has been read.
 */
package com.garritia.mono.communication.protocols.opcda.persistence;

import com.garritia.mono.broadcast.model.BroadcastCountResponse;
import com.garritia.mono.communication.base.status.ProtocolType;
import com.garritia.mono.communication.base.model.FrameSummary;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaConnection;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OpcDaConnectionRowMapper extends AbstractSheetExtractor<OpcDaConnection> {
    @Autowired
    ProjectService projectService;

    @Override
    protected OpcDaConnection parseRow(Row headerRow, Row dataRow, ZipFile file) {
        OpcDaConnection connection = new OpcDaConnection();
        String project = null;
        // getLastCellNum is one past the last header cell index and -1 for an empty row. The loop
        // therefore covers every header position, does nothing for an empty header row and never
        // reads data cells beyond the header.
        for (int i = 0; i < headerRow.getLastCellNum(); i++) {
            // Blank and missing cells both come back as null, so a column is mapped only when both
            // its header and data cell are filled. An empty data cell leaves that field at its
            // default.
            Cell headerCell = headerRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell dataCell = dataRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            if (headerCell != null && dataCell != null) {
                // Apache POI throws on getStringCellValue for a numeric cell, so header cells must
                // hold text.
                String header = headerCell.getStringCellValue();
                // map the header text to a column index: hash first, then exact match
                int column = -1;
                // The equals check inside each case stops a header that merely shares a hash from
                // being mapped. Any other header leaves column at -1 and is ignored by the default
                // branch below.
                switch (header.hashCode()) {
                    case -924519752:
                        if (header.equals(FrameSummary.decodeString(""))) {
                            column = 4;
                        }
                        break;
                    case 2363:
                        if (header.equals(BroadcastCountResponse.decodeString(""))) {
                            column = 0;
                        }
                        break;
                    case 2375:
                        if (header.equals(BroadcastCountResponse.decodeString(""))) {
                            column = 5;
                        }
                        break;
                    case 69012:
                        if (header.equals("")) {
                            column = 3;
                        }
                        break;
                    case 2420395:
                        if (header.equals(BroadcastCountResponse.decodeString(""))) {
                            column = 2;
                        }
                        break;
                    case 2493601:
                        if (header.equals(FrameSummary.decodeString(""))) {
                            column = 6;
                        }
                        break;
                    case 1355342585:
                        if (header.equals(FrameSummary.decodeString(""))) {
                            column = 1;
                        }
                        break;
                    default:
                        break;
                }
                // If two header cells map to the same code, the later column overwrites the value
                // set by the earlier one.
                switch (column) {
                    case 0:
                        connection.setId(dataCell.getStringCellValue());
                        break;
                    case 1:
                        project = dataCell.getStringCellValue();
                        break;
                    case 2:
                        connection.setName(dataCell.getStringCellValue());
                        break;
                    case 3:
                        connection.setDsc(dataCell.getStringCellValue());
                        break;
                    case 4:
                        // The cell text is converted to the enum by ProtocolType.fromValue.
                        connection.setProtocol(ProtocolType.fromValue(dataCell.getStringCellValue()));
                        break;
                    case 5:
                        connection.setIp(dataCell.getStringCellValue());
                        break;
                    case 6:
                        // The numeric cell is read as a double and the cast truncates toward zero,
                        // so both 502.0 and 502.9 give 502. A text cell here makes POI throw.
                        connection.setPort((int) dataCell.getNumericCellValue());
                        break;
                    default:
                        break;
                }
            }
        }
        // Runs once, after the loop. When no project column matched, project is still null when it
        // is passed to findByName.
        connection.setProject(projectService.findByName(project));
        return connection;
    }
}
