/*
 * Adapts the generic sheet importer to trend tags by supplying a fixed sheet name, the TREND_TAG
 * import/export type and a per-item hook that hands each tag to the trend service. Spring creates
 * it as a component and injects the extractor, savers and service through the constructor.
 */
package com.garritia.mono.trend.transfer;

import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.trend.model.TrendTag;
import com.garritia.mono.trend.service.TrendService;

import org.springframework.stereotype.Component;

@Component
public class TrendTagImpExpHandler extends AbstractSheetImporter<TrendTag> {

    /**
     * Used only by prepareItem; assigned once in the constructor.
     */
    private final TrendService trendTagService;

    /**
     * Passes the given trend tag to the trend service.
     * @param entity the entity
     */
    @Override
    protected void prepareItem(TrendTag entity) {
        trendTagService.prepareTag(entity);
    }
    
    /**
     * The constant getSheetName returns.
     */
    private static final String trendTagsName = "Trend Tags";
    @Override
    public String getSheetName() {
        return trendTagsName;
    }
    
    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.TREND_TAG;
    }

    public TrendTagImpExpHandler(ModelExtractor<TrendTag> extractor, ModelSaver<TrendTag> modelSaver, BatchSaver<TrendTag> batchSaver, TrendService trendTagService) {
        // The extractor and both savers go to the base class, and this class keeps only the
        // service.
        super(extractor, modelSaver, batchSaver);
        this.trendTagService = trendTagService;
    }

}
