/*
 * Binds the generic importer to trend tags. It supplies the sheet to read and the TREND format,
 * and takes the extractor, per-item saver and batch saver that the base class works with.
 */
package com.garritia.mono.trend.transfer;

import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.trend.model.TrendTag;

import org.springframework.stereotype.Component;

@Component
public class TrendTagTransfer extends AbstractImporter<TrendTag> {
    /**
     * The tag sheet name the importer looks for in the workbook.
     */
    private static final String trendTagsName = "Trend Tags";

    public TrendTagTransfer(
            SheetExtractor<TrendTag> extractor,
            ItemSaver<TrendTag> itemSaver,
            BatchSaver<TrendTag> batchSaver) {
        super(extractor, itemSaver, batchSaver);
    }

    @Override
    public String getSheetName() {
        return trendTagsName;
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.TREND;
    }
}
