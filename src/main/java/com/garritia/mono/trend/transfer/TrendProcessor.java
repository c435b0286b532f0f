/*
 * Runs per-item preparation for an imported trend through TrendService.prepareTrend. It returns
 * the same instance it received.
 */
package com.garritia.mono.trend.transfer;

import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.trend.service.TrendService;
import com.garritia.mono.trend.model.Trend;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class TrendProcessor implements ItemSaver<Trend> {
    private final TrendService trendService;

    @Override
    public Trend save(Trend item) {
        trendService.prepareTrend(item);
        return item;
    }
}
