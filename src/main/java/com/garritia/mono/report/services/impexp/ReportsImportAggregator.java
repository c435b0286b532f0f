/*
 * Runs the whole report import as one SheetImporter. importFromWorkbook hands the same workbook
 * and zip file to five injected import services and merges their results with
 * ImportResult.combine. The call chain fixes the order: reports first, then groups, the subgroup
 * service, variables, and the deviation variable service. The whole call needs the
 * IMPORT_REPORT_ITEMS authority and reports REPORTS as its check type.
 */
package com.garritia.mono.report.services.impexp;

import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.rowimport.SheetImporter;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
public class ReportsImportAggregator implements SheetImporter {

    private final ReportImportExportService reportImportExportService;
    private final ReportGroupImporter groupImporter;
    private final ReportSubgroupImportExportService pdfReportImporter;
    private final ReportVariableImporter variableImporter;
    private final DeviationReportVariableImportExportService jasperReportImporter;

    public ReportsImportAggregator(ReportImportExportService reportImportExportService,
                                   ReportGroupImporter groupImporter,
                                   ReportSubgroupImportExportService pdfReportImporter,
                                   ReportVariableImporter variableImporter,
                                   DeviationReportVariableImportExportService jasperReportImporter) {
        this.reportImportExportService = reportImportExportService;
        this.groupImporter = groupImporter;
        this.pdfReportImporter = pdfReportImporter;
        this.variableImporter = variableImporter;
        this.jasperReportImporter = jasperReportImporter;
    }

    @Override
    @PreAuthorize("hasAuthority('IMPORT_REPORT_ITEMS')")
    public ImportResult importFromWorkbook(Workbook workbook, ZipFile zipFile) {
        // Java evaluates the receiver before each combine argument, so each import finishes before
        // the next one starts. If one of them throws, the later ones never run and no combined
        // result is returned.
        return reportImportExportService.importFromWorkbook(workbook, zipFile)
            .combine(groupImporter.importFromWorkbook(workbook, zipFile))
            .combine(pdfReportImporter.importFromWorkbook(workbook, zipFile))
            .combine(variableImporter.importFromWorkbook(workbook, zipFile))
            .combine(jasperReportImporter.importFromWorkbook(workbook, zipFile));
    }


    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.REPORTS;
    }
}
