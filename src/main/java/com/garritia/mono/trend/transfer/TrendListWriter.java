package com.garritia.mono.trend.transfer;

import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.trend.model.Trend;
import com.garritia.mono.trend.service.TrendService;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * The {@code TrendListWriter} class
 * implements feeding of the given trends list to the {@link TrendService}, to save multiple trends.
 */
@Component
public class TrendListWriter implements BatchSaver<Trend> {
    private final TrendService trendService;

    @Override
    public void saveBatch(List<Trend> models) {
        trendService.saveTrends(models);
    }

    public TrendListWriter(TrendService trendService) {
        this.trendService = trendService;
    }
}
