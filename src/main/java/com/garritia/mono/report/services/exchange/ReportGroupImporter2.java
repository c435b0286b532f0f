/*
 * Builds a ReportGroup from one sheet row and links it to its report. While scanning the columns,
 * it keeps the project and report names in two local keys instead of setting fields. After the
 * loop it resolves the project by name, then the report by that project's id and the report name.
 * The id, name, description and order are set directly from their cells.
 */
package com.garritia.mono.report.services.exchange;

import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueList;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.mail.model.MailerWithSettings;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.report.model.ReportGroup;
import com.garritia.mono.report.services.ReportService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReportGroupImporter2 extends AbstractSheetExtractor<ReportGroup> {

    @Autowired
    ReportService reportService;

    @Autowired
    ProjectService projectService;

    /**
     * As in the other row mappers, columns are matched by header text and blank cells are skipped.
     * The two keys, however, depend on which of their columns comes first.
     */
    @Override
    protected ReportGroup mapRow(Row header, Row row, ZipFile zipFile) {
        ReportGroup reportGroup = new ReportGroup();
        String projectImportKey = null;
        String reportImportKey = null;

        for (int i = 0; i < header.getLastCellNum(); i++) {
            Cell headerCell = header.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell rowCell = row.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            if (headerCell != null && rowCell != null) {
                // The header cell names the column, the row cell holds its value
                String columnName = headerCell.getStringCellValue();
                if (columnName.equals(LoggedVariableValueList.decodeString(""))) {
                    reportGroup.setId(rowCell.getStringCellValue());
                } else if (columnName.equals(MailerWithSettings.decodeString(""))) {
                    // The project value is also taken as the report key until a report column sets it
                    projectImportKey = rowCell.getStringCellValue();
                    reportImportKey = rowCell.getStringCellValue();
                } else if (columnName.equals(LoggedVariableValueList.decodeString(""))) {
                    // This replaces the key copied from the project column only if the report
                    // column lies to its right. With report R in column 1 and project P in column
                    // 2, the key ends up as P.
                    reportImportKey = rowCell.getStringCellValue();
                } else if (columnName.equals(MailerWithSettings.decodeString(""))) {
                    reportGroup.setName(rowCell.getStringCellValue());
                } else if (columnName.equals("")) {
                    reportGroup.setDsc(rowCell.getStringCellValue());
                } else if (columnName.equals(LoggedVariableValueList.decodeString(""))) {
                    // The numeric value is cut toward zero and then narrowed to short: 3.7 becomes
                    // 3, and values outside -32768 to 32767 wrap, so 40000 becomes -25536.
                    reportGroup.setGroupOrder((short) rowCell.getNumericCellValue());
                }
            }
        }

        // The lookup result must be a project, because its id is read at once. A row without a
        // project column passes null as the name.
        Project project = projectService.getByName(projectImportKey);
        // Report names are looked up within the project, so the same report name in two projects
        // resolves by the row's project.
        reportGroup.setReport(reportService.getReportByName(project.getId(), reportImportKey));

        return reportGroup;
    }

}
