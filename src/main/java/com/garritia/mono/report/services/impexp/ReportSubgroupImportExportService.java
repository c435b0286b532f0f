/*
 * Imports report subgroups from the Report Subgroups sheet and runs each one through
 * ReportService.validateSubgroup via the prepareItem override. It has the same shape as the report
 * importer: the extractor, single saver and batch saver go to the base importer, and it shares the
 * REPORT check type.
 */
package com.garritia.mono.report.services.impexp;

import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.report.model.ReportSubgroup;
import com.garritia.mono.report.services.ReportService;

import org.springframework.stereotype.Component;

@Component
public class ReportSubgroupImportExportService extends AbstractSheetImporter<ReportSubgroup> {

    private final ReportService reportService;

    private static final String TYPE_TITLE = "Report Subgroups";

    public ReportSubgroupImportExportService(ModelExtractor<ReportSubgroup> reportSubgroupModelExtractor, ModelSaver<ReportSubgroup> reportSubgroupModelSaver, BatchSaver<ReportSubgroup> reportSubgroupListSaver, ReportService reportService) {
        super(reportSubgroupModelExtractor, reportSubgroupModelSaver, reportSubgroupListSaver);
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
    protected void prepareItem(ReportSubgroup reportSubgroup) {
        // Only validation is invoked here, whereas the report importer initializes each report
        // instead.
        reportService.validateSubgroup(reportSubgroup);
    }
}
