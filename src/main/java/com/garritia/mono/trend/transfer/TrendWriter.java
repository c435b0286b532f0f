package com.garritia.mono.trend.transfer;

import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.trend.model.Trend;
import com.garritia.mono.trend.service.TrendService;

import org.springframework.stereotype.Component;

/**
 * The {@code TrendWriter} class
 * implements feeding of the given trends to the {@link TrendService}, to save single trends.
 *
 */
@Component
public class TrendWriter implements ModelSaver<Trend> {
    private final TrendService trendService;

    @Override
    public void saveModel(Trend model) {
        trendService.saveTrend(model);
    }

    public TrendWriter(TrendService trendService) {
        this.trendService = trendService;
    }
}
