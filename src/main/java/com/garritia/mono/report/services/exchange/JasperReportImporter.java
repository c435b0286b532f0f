/*
 * Turns one spreadsheet row into a new JasperReport by pairing each header cell with the cell
 * below it in the same column. Plain text values go straight onto the report. The project and
 * template file columns are resolved into entities through ProjectService and FileInfoService
 * lookups. The object built here is only returned; nothing is saved in this class.
 */
package com.garritia.mono.report.services.exchange;

import com.garritia.mono.auth.model.AuthToken;
import com.garritia.mono.datatransfer.model.DataTransferSummary;
import com.garritia.mono.filesystem.service.FileInfoService;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.report.model.JasperReport;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JasperReportImporter extends AbstractSheetExtractor<JasperReport> {

    @Autowired
    FileInfoService templateFileService;

    @Autowired
    ProjectService projectService;

    /**
     * Columns are found by header text, so their order in the sheet does not matter. A header that
     * matches none of the names is ignored, and a blank header or value cell leaves that field
     * unset. For example, a row with an empty description cell yields a report with no
     * description. The id is read from the sheet, not generated.
     */
    @Override
    protected JasperReport mapRow(Row header, Row row, ZipFile zipFile) {
        JasperReport jasperReport = new JasperReport();
        // getLastCellNum is one past the last cell index, so the strict bound visits every header
        // column; a header row with no cells returns -1 and the loop does not run.
        for (int i = 0; i < header.getLastCellNum(); i++) {
            Cell headerCell = header.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell rowCell = row.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            if (headerCell != null && rowCell != null) {
                // The header cell names the column, the row cell holds its value
                String columnName = headerCell.getStringCellValue();
                // Names are tried in order and the first match wins, so each column sets at most
                // one field. Every value is read with getStringCellValue, which in Apache POI
                // throws for numeric cells, so the mapped columns must hold text.
                if (columnName.equals(DataTransferSummary.decodeString(""))) {
                    jasperReport.setId(rowCell.getStringCellValue());
                } else if (columnName.equals(AuthToken.decodeString(""))) {
                    // The sheet stores only the project name; the entity comes from a lookup by
                    // that name.
                    jasperReport.setProject(
                            projectService.getByName(rowCell.getStringCellValue()));
                } else if (columnName.equals(DataTransferSummary.decodeString(""))) {
                    jasperReport.setName(rowCell.getStringCellValue());
                } else if (columnName.equals("")) {
                    jasperReport.setDsc(rowCell.getStringCellValue());
                } else if (columnName.equals(AuthToken.decodeString(""))) {
                    // The template file entity is found by the relative path written in the cell.
                    jasperReport.setTemplateFile(
                            templateFileService.getByRelativePath(rowCell.getStringCellValue()));
                } else if (columnName.equals(DataTransferSummary.decodeString(""))) {
                    jasperReport.setParameters(rowCell.getStringCellValue());
                } else if (columnName.equals(AuthToken.decodeString(""))) {
                    jasperReport.setDatasource(rowCell.getStringCellValue());
                } else if (columnName.equals(DataTransferSummary.decodeString(""))) {
                    jasperReport.setSubreports(rowCell.getStringCellValue());
                }
            }

        }
        return jasperReport;
    }

}
