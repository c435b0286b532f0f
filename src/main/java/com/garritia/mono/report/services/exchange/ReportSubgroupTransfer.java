/*
 * Registers the import of report subgroups under the REPORT format, read from the sheet named
 * below. The inherited importer does the work with the three collaborators from the constructor,
 * chosen by their ReportSubgroup type argument.
 */
package com.garritia.mono.report.services.exchange;

import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.report.model.ReportSubgroup;

import org.springframework.stereotype.Component;

@Component
public class ReportSubgroupTransfer extends AbstractImporter<ReportSubgroup> {

    /**
     * Sheet name returned by getSheetName; only a sheet with exactly this name feeds this
     * importer.
     */
    private static final String reportSubgroupsName = "Report Subgroups";

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.REPORT;
    }

    @Override
    public String getSheetName() {
        return reportSubgroupsName;
    }

    public ReportSubgroupTransfer(SheetExtractor<ReportSubgroup> itemExtractor, ItemSaver<ReportSubgroup> itemSaver, BatchSaver<ReportSubgroup> batchSaver) {
        super(itemExtractor, itemSaver, batchSaver);
    }
}
