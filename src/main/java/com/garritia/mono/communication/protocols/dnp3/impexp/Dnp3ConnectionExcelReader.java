/*
 * Builds one DNP3 connection from a pair of sheet rows, where the first row holds column headers
 * and the second holds the values at the same column index. Each header is matched against a fixed
 * set of labels, and its value goes to the field that label selects. The project is kept by name
 * and resolved through the project service only after all columns are read.
 */
package com.garritia.mono.communication.protocols.dnp3.impexp;

import com.garritia.mono.auth.security.cookies.SecurityConstants;
import com.garritia.mono.broadcast.model.BroadcastCountResponse;
import com.garritia.mono.communication.base.status.ProtocolType;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Dnp3ConnectionExcelReader extends AbstractSheetExtractor<Dnp3Connection> {

    @Autowired
    ProjectService projectService;

    @Override
    protected Dnp3Connection parseRow(Row row, Row valueRow, ZipFile xlsxPackage) {
        Dnp3Connection connection = new Dnp3Connection();
        String projectName = null;
        // getLastCellNum is one past the last cell index, so headers in columns A to D give 4 and
        // the loop visits indexes 0 to 3.
        for (int i = 0; i < row.getLastCellNum(); i++) {
            // Missing and blank cells both come back as null, so a column is skipped if either its
            // header or its value is empty.
            Cell tempCell = row.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = valueRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            if (tempCell != null && valueCell != null) {
                // the header cell names the field, the cell below it holds the value
                String header = tempCell.getStringCellValue();
                // The name is only stored here so that the lookup runs once, at the end; if no
                // column matches, it stays null.
                if (header.equals(BroadcastCountResponse.m_BAa(""))) {
                    projectName = valueCell.getStringCellValue();
                } else if (header.equals(SecurityConstants.decode(""))) {
                    connection.setId(valueCell.getStringCellValue());
                } else if (header.equals(BroadcastCountResponse.m_BAa(""))) {
                    connection.setProtocol(ProtocolType.fromName(valueCell.getStringCellValue()));
                } else if (header.equals(SecurityConstants.decode(""))) {
                    connection.setName(valueCell.getStringCellValue());
                } else if (header.equals("")) {
                    connection.setDsc(valueCell.getStringCellValue());
                } else if (header.equals(SecurityConstants.decode(""))) {
                    connection.setIp(valueCell.getStringCellValue());
                } else if (header.equals(BroadcastCountResponse.m_BAa(""))) {
                    // Numeric cells return a double and the cast drops any fraction, so 502.7
                    // becomes port 502; POI throws if a text cell is read this way.
                    connection.setPort((int) valueCell.getNumericCellValue());
                } else if (header.equals(SecurityConstants.decode(""))) {
                    connection.setAdapter(valueCell.getStringCellValue());
                } else if (header.equals(BroadcastCountResponse.m_BAa(""))) {
                    connection.setPoolSize((int) valueCell.getNumericCellValue());
                } else if (header.equals(SecurityConstants.decode(""))) {
                    connection.setMinRetryDelayInMs((int) valueCell.getNumericCellValue());
                } else if (header.equals(BroadcastCountResponse.m_BAa(""))) {
                    connection.setMaxRetryDelayInMs((int) valueCell.getNumericCellValue());
                }
            }
        }
        connection.setProject(this.projectService.findByName(projectName));
        return connection;
    }
}
