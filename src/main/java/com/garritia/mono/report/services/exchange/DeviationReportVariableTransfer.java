/*
 * Registers the import of deviation report variables under the REPORT format, read from the sheet
 * named below. This class supplies only the format and the sheet name; the inherited importer does
 * the work with the three collaborators given to the constructor.
 */
package com.garritia.mono.report.services.exchange;

import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.report.model.DeviationReportVariable;

import org.springframework.stereotype.Component;

@Component
public class DeviationReportVariableTransfer extends AbstractImporter<DeviationReportVariable> {

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.REPORT;
    }

    @Override
    public String getSheetName() {
        return "Deviation Report Variables";
    }

    /**
     * Spring picks the extractor and both savers for this bean by their DeviationReportVariable
     * type argument.
     */
    public DeviationReportVariableTransfer(SheetExtractor<DeviationReportVariable> itemExtractor, ItemSaver<DeviationReportVariable> itemSaver, BatchSaver<DeviationReportVariable> batchSaver) {
        super(itemExtractor, itemSaver, batchSaver);
    }
}
