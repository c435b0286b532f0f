/*
 * Builds one JasperReport from a pair of sheet rows: the key row names a field in each column, and
 * the value row holds that field's value. parseRow walks the key row's columns and skips any
 * column where either cell is missing or blank. For the rest, it matches the key text against a
 * chain of decoded constants to pick the setter. Project and template file values are names,
 * resolved through ProjectService and FileService rather than stored as text.
 */
package com.garritia.mono.report.services.impexp;

import com.garritia.mono.communication.base.services.BaseConnection;
import com.garritia.mono.filesystem.storage.FileService;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.license.model.LicenseActivationRequest;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.report.model.JasperReport;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JasperReportRowParser extends AbstractSheetExtractor<JasperReport> {

    @Autowired
    FileService fileService;

    @Autowired
    ProjectService projectService;

    @Override
    protected JasperReport parseRow(Row keyRow, Row valueRow, ZipFile zipFile) {

        // getLastCellNum is one past the last cell index, so a key row with cells in columns 0 to
        // 4 gives five iterations. A row with no cells returns -1, the loop never runs, and an
        // empty report comes back.
        JasperReport jasperReport = new JasperReport();

        // keyRow holds the field keys, valueRow the values in the same columns
        for (int column = 0;
             column < keyRow.getLastCellNum(); column++) {

            Cell keyCell = keyRow.getCell(column, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = valueRow.getCell(column, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            // Because cells are read with RETURN_BLANK_AS_NULL, a key with a blank value leaves
            // that field as constructed.
            if (keyCell == null || valueCell == null) continue;

            // getStringCellValue throws for numeric or boolean cells, so key cells must be text.
            String key = keyCell.getStringCellValue();
            // Branches are tried top to bottom and only the first match is applied. A key matching
            // none of them is ignored.
            if (key.equals(BaseConnection.decode(""))) {
                jasperReport.setId(valueCell.getStringCellValue());
            } else if (key.equals(LicenseActivationRequest.xorDecode(""))) {
                jasperReport.setProject(projectService
                    .findByName(valueCell.getStringCellValue()));
            } else if (key.equals(BaseConnection.decode(""))) {
                jasperReport.setName(valueCell.getStringCellValue());
            } else if (key.equals("")) {
                jasperReport.setDsc(valueCell.getStringCellValue());
            } else if (key.equals(LicenseActivationRequest.xorDecode(""))) {
                // The cell holds a relative path, which FileService turns into a file reference.
                jasperReport.setTemplateFile(fileService.getByRelativePath(valueCell.getStringCellValue()));
            } else if (key.equals(BaseConnection.decode(""))) {
                jasperReport.setParameters(valueCell.getStringCellValue());
            } else if (key.equals(LicenseActivationRequest.xorDecode(""))) {
                jasperReport.setDatasource(valueCell.getStringCellValue());
            } else if (key.equals(BaseConnection.decode(""))) {
                jasperReport.setSubreports(valueCell.getStringCellValue());
            }
        }
        return jasperReport;
    }
}
