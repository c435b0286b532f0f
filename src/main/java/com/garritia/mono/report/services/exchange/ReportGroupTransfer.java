/*
 * Registers the import of report groups under the REPORT format, read from the sheet named below.
 * The inherited importer runs the job with the extractor, item saver and batch saver passed to the
 * constructor.
 */
package com.garritia.mono.report.services.exchange;

import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.report.model.ReportGroup;

import org.springframework.stereotype.Component;

@Component
public class ReportGroupTransfer extends AbstractImporter<ReportGroup> {

    /**
     * Sheet name returned by getSheetName; a workbook sheet must carry exactly this name to be
     * picked up.
     */
    private static final String reportGroupsName = "Report Groups";

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.REPORT;
    }

    @Override
    public String getSheetName() {
        return reportGroupsName;
    }

    public ReportGroupTransfer(SheetExtractor<ReportGroup> itemExtractor, ItemSaver<ReportGroup> itemSaver, BatchSaver<ReportGroup> batchSaver) {
        super(itemExtractor, itemSaver, batchSaver);
    }
}
