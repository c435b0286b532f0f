/*
 * Plugs trends into the generic sheet import. The injected extractor, single-item saver and batch
 * saver do the reading and saving, while this class supplies the sheet name, the import type and a
 * preparation step for each item.
 */
package com.garritia.mono.trend.transfer;

import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.trend.model.Trend;
import com.garritia.mono.trend.service.TrendService;

import org.springframework.stereotype.Component;

/**
 * The {@code TrendImportExportHandler} class extends {@link AbstractSheetImporter}
 * with the {@link Trend} type, so this is sheet importing handler of trend model.
 */
@Component
public class TrendImportExportHandler extends AbstractSheetImporter<Trend> {
    private final TrendService trendService;
    private static final String SHEET_NAME = "Trends";

    public TrendImportExportHandler(ModelExtractor<Trend> modelExtractor, ModelSaver<Trend> modelSaver,
                                    BatchSaver<Trend> batchSaver, TrendService trendService) {
        // Extractor and savers are handed to the base class; only TrendService is kept here, for
        // prepareItem.
        super(modelExtractor, modelSaver, batchSaver);
        this.trendService = trendService;
    }

    @Override
    protected void prepareItem(Trend item) {
        // Each trend passed to this hook goes to TrendService.prepareTrend; AbstractSheetImporter
        // decides when the hook runs relative to saving.
        trendService.prepareTrend(item);
    }

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.TREND;
    }

    @Override
    public String getSheetName() {
        return SHEET_NAME;
    }
}
