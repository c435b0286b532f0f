/*
 * Builds a ReportSubgroup from one sheet row and ties it to its parent group. The column scan
 * gathers project, report and group names into local keys. After the loop they are resolved in a
 * fixed chain: the project by name, the report by project id and name, then the group by report id
 * and name. The subgroup is linked to that group; its id, name, description and order come
 * straight from their cells.
 */
package com.garritia.mono.report.services.exchange;

import com.garritia.mono.cluster.model.ClusterNodeInfo;
import com.garritia.mono.cluster.restcontrollers.ClusterController;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.report.model.Report;
import com.garritia.mono.report.model.ReportSubgroup;
import com.garritia.mono.report.services.ReportService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReportSubgroupImporter extends AbstractSheetExtractor<ReportSubgroup> {

    /**
     * Same ReportService type as the field below; this one is used only for the group lookup.
     */
    @Autowired
    ReportService reportGroupService;

    @Autowired
    ReportService reportService;

    @Autowired
    ProjectService projectService;

    /**
     * Unlike the mappers built on the excel extractor, this overrides parseRow of the rowimport
     * extractor. Columns are matched by header text, and blank header or value cells are skipped.
     */
    @Override
    protected ReportSubgroup parseRow(Row header, Row row, ZipFile zipFile) {
        ReportSubgroup reportSubgroup = new ReportSubgroup();
        String projectImportKey = null;
        String reportImportKey = null;
        String reportGroupImportKey = null;

        for (int i = 0; i < header.getLastCellNum(); i++) {
            Cell headerCell = header.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell rowCell = row.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            if (headerCell != null && rowCell != null) {
                // The header cell names the column, the row cell holds its value
                String columnName = headerCell.getStringCellValue();
                // The first matching name wins, and values are read as text, so each mapped column
                // except the order column must hold string cells.
                if (columnName.equals(ClusterController.decodeString(""))) {
                    reportSubgroup.setId(rowCell.getStringCellValue());
                } else if (columnName.equals(ClusterNodeInfo.decodeString(""))) {
                    projectImportKey = rowCell.getStringCellValue();
                } else if (columnName.equals(ClusterController.decodeString(""))) {
                    reportImportKey = rowCell.getStringCellValue();
                } else if (columnName.equals(ClusterNodeInfo.decodeString(""))) {
                    reportGroupImportKey = rowCell.getStringCellValue();
                } else if (columnName.equals(ClusterController.decodeString(""))) {
                    reportSubgroup.setName(rowCell.getStringCellValue());
                } else if (columnName.equals("")) {
                    reportSubgroup.setDsc(rowCell.getStringCellValue());
                } else if (columnName.equals(ClusterNodeInfo.decodeString(""))) {
                    // Cut toward zero, then narrowed to short: 2.9 gives 2, and values beyond the
                    // short range wrap, as 40000 gives -25536.
                    reportSubgroup.setSubgroupOrder((short) rowCell.getNumericCellValue());
                }
            }
        }

        // Each step reads the id of the previous result, so the project and the report must both
        // resolve. A missing project or report column passes null as the name.
        Project project = projectService.getByName(projectImportKey);
        Report report = reportService.getReportByName(project.getId(), reportImportKey);
        // The group name is looked up only within the resolved report, so equal group names under
        // different reports stay apart.
        reportSubgroup.setReportGroup(reportGroupService.getGroupByName(report.getId(), reportGroupImportKey));

        return reportSubgroup;
    }

}
