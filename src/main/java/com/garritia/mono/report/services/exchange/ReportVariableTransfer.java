/*
 * Registers the import of report variables under the REPORT format, read from the sheet named
 * below. The inherited importer runs the extractor, item saver and batch saver passed to the
 * constructor.
 */
package com.garritia.mono.report.services.exchange;

import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.report.model.ReportVariable;

import org.springframework.stereotype.Component;

@Component
public class ReportVariableTransfer extends AbstractImporter<ReportVariable> {

    /**
     * Sheet name returned by getSheetName; a sheet must carry exactly this name to be read as
     * report variables.
     */
    private static final String reportVariablesName = "Report Variables";

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.REPORT;
    }

    @Override
    public String getSheetName() {
        return reportVariablesName;
    }

    public ReportVariableTransfer(SheetExtractor<ReportVariable> itemExtractor, ItemSaver<ReportVariable> itemSaver, BatchSaver<ReportVariable> batchSaver) {
        super(itemExtractor, itemSaver, batchSaver);
    }
}
