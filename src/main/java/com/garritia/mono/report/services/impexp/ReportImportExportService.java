/*
 * Imports reports from the sheet titled Reports, with parsing and saving supplied by the injected
 * extractor, single saver and batch saver. Each parsed report is passed to
 * ReportService.initReport through the prepareItem override. The check type is the REPORT type
 * shared with the subgroup and deviation variable importers.
 */
package com.garritia.mono.report.services.impexp;

import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.report.model.Report;
import com.garritia.mono.report.services.ReportService;

import org.springframework.stereotype.Component;

@Component
public class ReportImportExportService extends AbstractSheetImporter<Report> {

    private final ReportService reportService;

    private static final String TYPE_TITLE = "Reports";

    public ReportImportExportService(ModelExtractor<Report> reportModelExtractor, ModelSaver<Report> reportModelSaver, BatchSaver<Report> reportListSaver, ReportService reportService) {
        super(reportModelExtractor, reportModelSaver, reportListSaver);
        this.reportService = reportService;
    }

    @Override
    public String getSheetName() {
        return TYPE_TITLE;
    }

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.REPORT;
    }

    @Override
    protected void prepareItem(Report report) {
        reportService.initReport(report);
    }
}
