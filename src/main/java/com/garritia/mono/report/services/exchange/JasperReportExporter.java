/*
 * Writes Jasper report definitions into one sheet of an export workbook. A fixed, ordered table
 * maps each column header to a getter on JasperReport. exportWorkbook picks the reports by space,
 * then hands them with that table and the formula flag to ExcelUtils.writeExcelSheet, which fills
 * the sheet.
 */
package com.garritia.mono.report.services.exchange;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.impexp.excel.Exporter;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.project.services.ProjectDeactivationService;
import com.garritia.mono.report.model.JasperReport;
import com.garritia.mono.report.services.JasperReportService;
import com.garritia.mono.shared.aspects.SetSpaceIdAspect;
import com.garritia.mono.shared.util.ExcelUtils;
import com.garritia.mono.shared.model.BaseModel;

import java.util.Map;
import java.util.function.Function;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
public class JasperReportExporter implements Exporter {

    /**
     * Guava's ImmutableMap keeps insertion order, so the order of the put calls is the column
     * order given to the sheet writer. The project and template file columns export the project's
     * name and the file's relative path, not the nested objects.
     */
    private static final Map<String, Function<JasperReport, Object>> columnGetters = ImmutableMap
            .<String, Function<JasperReport, Object>>builder()
            .put(SetSpaceIdAspect.decodeString(""), BaseModel::getId)
            .put(ProjectDeactivationService.decodeString(""), jasperReport -> jasperReport.getProject().getName())
            .put(SetSpaceIdAspect.decodeString(""), JasperReport::getName)
            .put("", JasperReport::getDsc)
            .put(ProjectDeactivationService.decodeString(""), jasperReport -> jasperReport.getTemplateFile().getRelativePath())
            .put(SetSpaceIdAspect.decodeString(""), JasperReport::getParameters)
            .put(ProjectDeactivationService.decodeString(""), JasperReport::getDatasource)
            .put(SetSpaceIdAspect.decodeString(""), JasperReport::getSubreports)
            .build();
    private static final String defaultKey = "";

    private final JasperReportService jasperReportService;

    /**
     * Registered under REPORT_ITEMS, not the REPORT format that the transfer importers in this
     * package use.
     */
    @Override
    public ImportExportType getFormat() {
        return ImportExportType.REPORT_ITEMS;
    }

    public JasperReportExporter(JasperReportService jasperReportService) {
        this.jasperReportService = jasperReportService;
    }

    /**
     * The caller needs the EXPORT_REPORT_ITEMS authority, which Spring Security checks before the
     * body runs. A null spaceId exports every report; any other value is used as a project id and
     * limits the sheet to that project's reports.
     */
    @Override
    @PreAuthorize("hasAuthority('EXPORT_REPORT_ITEMS')")
    public void exportWorkbook(ZipOutputStream zipOutputStream, Workbook workbook, String spaceId, boolean createExcelFormula) {
        ExcelUtils.writeExcelSheet(workbook, defaultKey,
                spaceId == null ? jasperReportService.getAllReports()
                        : jasperReportService.getReportsByProjectId(spaceId),
                columnGetters, createExcelFormula);
    }
}
