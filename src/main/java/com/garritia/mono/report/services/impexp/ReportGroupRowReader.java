/*
 * Turns one spreadsheet row into a ReportGroup, pairing each cell with the header cell in the same
 * column so that columns may appear in any order. Header texts are matched to six known fields.
 * The id, name, description and group order go straight onto the group. The project and report
 * names are collected first and resolved afterwards through ProjectService and ReportService to
 * attach the referenced report.
 */
package com.garritia.mono.report.services.impexp;

import com.garritia.mono.communication.base.restcontrollers.VariableController;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.report.model.ReportGroup;
import com.garritia.mono.report.services.ReportService;
import com.garritia.mono.space.service.SpaceDeletionService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReportGroupRowReader extends AbstractSheetExtractor<ReportGroup> {

    @Autowired
    ProjectService projectService;

    @Autowired
    ReportService reportService;

    @Override
    protected ReportGroup parseRow(Row headerRow, Row row, ZipFile zipFile) {
        ReportGroup reportGroup = new ReportGroup();
        String projectName = null;
        String reportName = null;

        // Loops up to the header row's last cell number, so data cells beyond the last header are
        // ignored. Blank header or data cells come back as null and are skipped.
        for (int i = 0; i < headerRow.getLastCellNum(); i++) {
            Cell headerCell = headerRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell cell = row.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            if (headerCell != null && cell != null) {
                String header = headerCell.getStringCellValue();
                // map the header text to a column index, -1 when unknown
                int column = -1;
                // Switching on hashCode first narrows the header to one candidate label, and the
                // equals check then confirms it, because different strings can share a hash.
                switch (header.hashCode()) {
                    case 2363:
                        if (header.equals(SpaceDeletionService.decodeString(""))) {
                            column = 0;
                        }
                        break;
                    case 69012:
                        if (header.equals("")) {
                            column = 4;
                        }
                        break;
                    case 2420395:
                        if (header.equals(VariableController.decodeString(""))) {
                            column = 3;
                        }
                        break;
                    case 932916781:
                        if (header.equals(SpaceDeletionService.decodeString(""))) {
                            column = 5;
                        }
                        break;
                    case 1355342585:
                        if (header.equals(VariableController.decodeString(""))) {
                            column = 1;
                        }
                        break;
                    case 1361990135:
                        if (header.equals(SpaceDeletionService.decodeString(""))) {
                            column = 2;
                        }
                        break;
                    default:
                        break;
                }
                // Later columns win. If the header mapped to 2 comes after the one mapped to 1,
                // its value replaces the report name that mapping 1 also set.
                switch (column) {
                    case 0:
                        reportGroup.setId(cell.getStringCellValue());
                        break;
                    case 1:
                        projectName = cell.getStringCellValue();
                        reportName = cell.getStringCellValue();
                        break;
                    case 2:
                        reportName = cell.getStringCellValue();
                        break;
                    case 3:
                        reportGroup.setName(cell.getStringCellValue());
                        break;
                    case 4:
                        reportGroup.setDsc(cell.getStringCellValue());
                        break;
                    case 5:
                        // The numeric value is narrowed to short, which drops any fraction, so 3.9
                        // becomes 3.
                        reportGroup.setGroupOrder((short) cell.getNumericCellValue());
                        break;
                    default:
                        break;
                }
            }
        }

        // Resolution waits until after the loop because the project and report names can arrive in
        // either column order. The project's id then scopes the report-name lookup.
        Project project = projectService.getProject(projectName);
        reportGroup.setReport(reportService.getReportByName(project.getId(), reportName));

        return reportGroup;
    }
}
