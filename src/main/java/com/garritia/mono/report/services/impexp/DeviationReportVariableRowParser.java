/*
 * Turns one row of the deviation variables sheet back into a DeviationReportVariable. Each cell is
 * matched to a field by the text of its header cell, so the order of the columns does not matter.
 * The project, report, group and subgroup names are collected together with two variable names.
 * Both variables are then resolved along that single path, and the project is looked up by name.
 */
package com.garritia.mono.report.services.impexp;

import com.garritia.mono.communication.base.model.VariableFilter;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.report.model.DeviationReportVariable;
import com.garritia.mono.report.services.ReportService;
import com.garritia.mono.shared.aspects.SpaceFilterAspect;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Reads the rows that {@link ReportsExporter} writes to the deviation variables sheet:
 * a report variable and the variable of the same subgroup its deviation is calculated from.
 */
@Component
public class DeviationReportVariableRowParser extends AbstractSheetExtractor<DeviationReportVariable> {

    @Autowired
    ProjectService projectService;

    @Autowired
    ReportService reportService;

    @Override
    protected DeviationReportVariable parseRow(Row header, Row row, ZipFile zipFile) {
        String projectName = null;
        String reportName = null;
        String groupName = null;
        String subgroupName = null;
        String variableName = null;
        String deviationVariableName = null;

        // Loops up to the header's last cell, so data cells beyond the header are ignored.
        for (int i = 0; i < header.getLastCellNum(); i++) {
            // RETURN_BLANK_AS_NULL makes blank cells null; a blank header or value is skipped, and
            // that field stays null.
            Cell headerCell = header.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell cell = row.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            if (headerCell == null || cell == null) {
                continue;
            }
            // Headers are read as strings; POI throws for a numeric header cell.
            String headerName = headerCell.getStringCellValue();
            if (headerName.equals(SpaceFilterAspect.unscramble(""))) {
                projectName = cell.getStringCellValue();
            } else if (headerName.equals(VariableFilter.unscramble(""))) {
                reportName = cell.getStringCellValue();
            } else if (headerName.equals(SpaceFilterAspect.unscramble(""))) {
                groupName = cell.getStringCellValue();
            } else if (headerName.equals(VariableFilter.unscramble(""))) {
                subgroupName = cell.getStringCellValue();
            } else if (headerName.equals(SpaceFilterAspect.unscramble(""))) {
                variableName = cell.getStringCellValue();
            } else if (headerName.equals(VariableFilter.unscramble(""))) {
                deviationVariableName = cell.getStringCellValue();
            }
        }

        // Both report variables use the same project, report, group and subgroup names, so the
        // deviation variable must lie in the same subgroup. A column missing from the sheet passes
        // null into these lookups.
        return new DeviationReportVariable(projectService.findByName(projectName),
                reportService.findVariableByPath(projectName, reportName, groupName, subgroupName, variableName),
                reportService.findVariableByPath(projectName, reportName, groupName, subgroupName, deviationVariableName));
    }
}
