/*
 * Saves a whole batch of imported trend tags in one call through TrendService.saveTags. The
 * service arrives by field injection rather than the constructor.
 */
package com.garritia.mono.trend.transfer;

import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.trend.service.TrendService;
import com.garritia.mono.trend.model.TrendTag;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TrendTagPersister implements BatchSaver<TrendTag> {
    @Autowired
    private TrendService trendTagService;

    @Override
    public void saveAll(List<TrendTag> items) {
        trendTagService.saveTags(items);
    }
}
