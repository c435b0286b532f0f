/*
 * Runs per-item preparation for an imported tag through TrendService.prepareTag. It returns the
 * same instance it received, with any changes that call made.
 */
package com.garritia.mono.trend.transfer;

import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.trend.service.TrendService;
import com.garritia.mono.trend.model.TrendTag;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TrendTagProcessor implements ItemSaver<TrendTag> {
    @Autowired
    private TrendService trendTagService;

    @Override
    public TrendTag save(TrendTag item) {
        trendTagService.prepareTag(item);
        return item;
    }
}
