/*
 * Builds one JsPdfReport from a key row and a value row of a sheet, reading column by column. For
 * each column where both cells are present, the key is compared against decoded constants in
 * order, and the first match picks the field to set. The project is looked up by name through
 * ProjectService; the other fields are taken as cell text.
 */
package com.garritia.mono.report.services.impexp;

import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.report.model.JsPdfReport;
import com.garritia.mono.sms.model.dataport.DataportSendSmsRequest;
import com.garritia.mono.system.exceptions.SystemCommandException;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JsPdfReportRowParser extends AbstractSheetExtractor<JsPdfReport> {

    @Autowired
    ProjectService projectService;

    @Override
    protected JsPdfReport parseRow(Row keyRow, Row valueRow, ZipFile zipFile) {

        JsPdfReport jsPdfReport = new JsPdfReport();

        // keyRow holds the field keys, valueRow the values in the same columns
        for (int column = 0; column < keyRow.getLastCellNum(); column++) {

            Cell keyCell = keyRow.getCell(column, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = valueRow.getCell(column, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            // Cells are fetched with RETURN_BLANK_AS_NULL, so a blank value cell is skipped rather
            // than setting an empty string.
            if (keyCell == null || valueCell == null) continue;

            // Key cells must be text, because getStringCellValue throws on numeric or boolean
            // cells.
            String key = keyCell.getStringCellValue();
            if (key.equals(DataportSendSmsRequest.decode(""))) {
                jsPdfReport.setId(valueCell.getStringCellValue());
            } else if (key.equals(SystemCommandException.decodeText(""))) {
                // The result of findByName on the cell text is set without any check.
                jsPdfReport.setProject(projectService
                    .findByName(valueCell.getStringCellValue()));
            } else if (key.equals(DataportSendSmsRequest.decode(""))) {
                jsPdfReport.setName(valueCell.getStringCellValue());
            } else if (key.equals("")) {
                jsPdfReport.setDsc(valueCell.getStringCellValue());
            } else if (key.equals(SystemCommandException.decodeText(""))) {
                jsPdfReport.setScript(valueCell.getStringCellValue());
            }
        }
        return jsPdfReport;
    }
}
