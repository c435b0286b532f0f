/*
 * Imports report groups through the shared sheet-import flow, under the sheet name "Report Groups"
 * and the REPORTS check type, with the extractor and savers supplied by Spring. It overrides
 * prepareItem to hand each group to ReportService.validateGroup.
 */
package com.garritia.mono.report.services.impexp;

import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.report.model.ReportGroup;
import com.garritia.mono.report.services.ReportService;

import org.springframework.stereotype.Component;

@Component
public class ReportGroupImporter extends AbstractSheetImporter<ReportGroup> {
    /**
     * Held only for the validation call in prepareItem.
     */
    private final ReportService reportService;

    public ReportGroupImporter(ModelExtractor<ReportGroup> modelExtractor, ModelSaver<ReportGroup>
        modelSaver, BatchSaver<ReportGroup> batchSaver, ReportService reportService) {
        super(modelExtractor, modelSaver, batchSaver);
        this.reportService = reportService;
    }

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.REPORTS;
    }

    @Override
    public String getSheetName() {
        return displayName;
    }

    @Override
    protected void prepareItem(ReportGroup obj) {
        // Any exception thrown by validateGroup propagates out of prepareItem unchanged.
        reportService.validateGroup(obj);
    }

    private static final String displayName = "Report Groups";
}
