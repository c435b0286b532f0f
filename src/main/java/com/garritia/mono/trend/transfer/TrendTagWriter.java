package com.garritia.mono.trend.transfer;

import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.trend.model.TrendTag;
import com.garritia.mono.trend.service.TrendService;

import org.springframework.stereotype.Component;

/**
 * The {@code TrendTagWriter} class
 * implements feeding of the given trend tag to the {@link TrendService}, to save single trend tags.
 *
 */
@Component
public class TrendTagWriter implements ModelSaver<TrendTag> {
    private final TrendService trendService;

    @Override
    public void saveModel(TrendTag model) {
        trendService.saveTag(model);
    }

    public TrendTagWriter(TrendService trendService) {
        this.trendService = trendService;
    }
}
