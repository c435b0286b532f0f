/*
 * Saves a whole batch of imported trends in one call by handing the list to
 * TrendService.saveTrends.
 */
package com.garritia.mono.trend.transfer;

import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.trend.service.TrendService;
import com.garritia.mono.trend.model.Trend;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class TrendPersister implements BatchSaver<Trend> {
    private final TrendService trendService;

    @Override
    public void saveAll(List<Trend> items) {
        trendService.saveTrends(items);
    }
}
