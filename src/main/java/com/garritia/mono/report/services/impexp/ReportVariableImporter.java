/*
 * Sheet importer for report variables. The base class receives a row extractor, a single-row saver
 * and a batch saver, and this class adds the sheet it reads, the import type it checks and a
 * validation step. Every parsed variable goes through the report service's validation before it is
 * stored.
 */
package com.garritia.mono.report.services.impexp;

import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.report.model.ReportVariable;
import com.garritia.mono.report.services.ReportService;

import org.springframework.stereotype.Component;

@Component
public class ReportVariableImporter extends AbstractSheetImporter<ReportVariable> {
    private final ReportService reportService;

    public ReportVariableImporter(ModelExtractor<ReportVariable> modelExtractor, ModelSaver<ReportVariable>
        modelSaver, BatchSaver<ReportVariable> batchSaver, ReportService reportService) {
        super(modelExtractor, modelSaver, batchSaver);
        this.reportService = reportService;
    }

    /**
     * Must equal the sheet title the exporter writes, "Report Variables", or the importer cannot
     * find the sheet.
     */
    @Override
    public String getSheetName() {
        return displayName;
    }

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.REPORTS;
    }

    /**
     * Runs validateVariable on each parsed item before saving; whatever it rejects is handled by
     * that method.
     */
    @Override
    protected void prepareItem(ReportVariable obj) {
        reportService.validateVariable(obj);
    }

    /**
     * Static and final, so it is set when the class is initialized, before any instance calls
     * getSheetName.
     */
    private static final String displayName = "Report Variables";
    
}
