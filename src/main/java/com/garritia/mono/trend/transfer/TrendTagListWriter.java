package com.garritia.mono.trend.transfer;

import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.trend.model.TrendTag;
import com.garritia.mono.trend.service.TrendService;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * The {@code TrendTagListWriter} class
 * implements feeding of the given trend tag list to the {@link TrendService}, to save multiple trend tags.
 */
@Component
public class TrendTagListWriter implements BatchSaver<TrendTag> {
    private final TrendService trendService;

    public TrendTagListWriter(TrendService trendService) {
        this.trendService = trendService;
    }

    @Override
    public void saveBatch(List<TrendTag> models) {
        trendService.saveTags(models);
    }
}
