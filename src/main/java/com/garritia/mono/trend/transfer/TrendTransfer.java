/*
 * Binds the generic importer to trends. It gives the sheet name and the TREND format, and hands
 * the extractor, per-item saver and batch saver to the base class.
 */
package com.garritia.mono.trend.transfer;

import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.trend.model.Trend;

import org.springframework.stereotype.Component;

@Component
public class TrendTransfer extends AbstractImporter<Trend> {
    /**
     * The trend sheet name the importer looks for in the workbook.
     */
    private static final String trendsName = "Trends";

    public TrendTransfer(SheetExtractor<Trend> extractor, ItemSaver<Trend> itemSaver,
            BatchSaver<Trend> batchSaver) {
        super(extractor, itemSaver, batchSaver);
    }

    @Override
    public String getSheetName() {
        return trendsName;
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.TREND;
    }
}
