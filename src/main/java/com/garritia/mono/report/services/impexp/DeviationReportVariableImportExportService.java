/*
 * Imports deviation report variables from the workbook sheet titled below. Row parsing, single
 * saves and batch saves are delegated to the three collaborators handed to the base importer.
 * Unlike the other report importers in this package, it overrides no per-item preparation step and
 * keeps no service of its own.
 */
package com.garritia.mono.report.services.impexp;

import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.report.model.DeviationReportVariable;

import org.springframework.stereotype.Component;

@Component
public class DeviationReportVariableImportExportService extends AbstractSheetImporter<DeviationReportVariable> {

    public DeviationReportVariableImportExportService(ModelExtractor<DeviationReportVariable> reportVariableModelExtractor, ModelSaver<DeviationReportVariable> reportVariableModelSaver, BatchSaver<DeviationReportVariable> reportVariableListSaver) {
        super(reportVariableModelExtractor, reportVariableModelSaver, reportVariableListSaver);
    }

    @Override
    public String getSheetName() {
        return "Deviation Report Variables";
    }

    @Override
    public ImportExportType getCheckType() {
        // Shares the REPORT type with the report and subgroup importers rather than having a type
        // of its own.
        return ImportExportType.REPORT;
    }
}
