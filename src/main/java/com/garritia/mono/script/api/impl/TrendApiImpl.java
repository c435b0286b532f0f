/*
 * Lets scripts list the fixed project's trends, list a trend's tags by id, and change one named
 * tag's scale limits. The scale change finds the trend by name in this project, picks a tag whose
 * name matches exactly, updates it in place and then persists it through the trend service.
 */
package com.garritia.mono.script.api.impl;

import com.garritia.mono.script.api.TrendApi;
import com.garritia.mono.trend.d.c_v;
import com.garritia.mono.trend.model.Trend;
import com.garritia.mono.trend.model.TrendTag;
import lombok.RequiredArgsConstructor;

import java.util.Collection;

@RequiredArgsConstructor
public class TrendApiImpl implements TrendApi {
    private final c_v trendService;
    private final Integer projectId;

    @Override
    public void setTrendTagMinMaxScale(String trendName, String tagName, Double minScale, Double maxScale) {
        Trend trend = trendService.findByName(projectId, trendName);
        // Each element is cast to TrendTag; if several tags share the name, findAny picks only one
        // of them to update.
        TrendTag trendTag = (TrendTag) trend
                .getTrendTags()
                .stream()
                .filter(tag -> tag.getName().equals(tagName))
                .findAny()
                .orElse(null);
        // If no tag matches, the call does nothing and reports nothing.
        if (trendTag != null) {
            trendTag.setMaxScale(maxScale);
            trendTag.setMinScale(minScale);
            trendService.updateTrendTag(trend.getId(), trendTag.getId(), trendTag);
        }
    }

    @Override
    public Collection<Trend> getTrends() {
        return trendService.getTrends(projectId);
    }

    @Override
    public Collection<TrendTag> getTrendTags(Integer trendId) {
        // Takes a trend id directly, so this instance's project id plays no part.
        return trendService.getTrendTags(trendId);
    }
}
