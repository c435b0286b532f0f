/*
 * Lists a project's trends and a trend's tags, and changes a tag's scale by finding the trend by
 * name within projectId, then the tag by name, then saving it.
 */
package com.garritia.mono.script.api;

import com.garritia.mono.trend.model.Trend;
import com.garritia.mono.trend.model.TrendTag;
import com.garritia.mono.trend.service.TrendService;

import java.util.Collection;

/**
 * Trend api implementation class
 */
public class TrendApiImpl implements TrendApi {
    private final TrendService trendService;
    private final String projectId;

    public TrendApiImpl(TrendService trendService, String projectId) {
        this.trendService = trendService;
        this.projectId = projectId;
    }

    @Override
    public Collection<Trend> getTrends() {
        return trendService.getTrendsByProject(projectId);
    }

    @Override
    public Collection<TrendTag> getTrendTags(String trendId) {
        // Tags are fetched by trend id alone, without projectId.
        return trendService.getTagsByTrend(trendId);
    }

    @Override
    public void setTrendTagMinMaxScale(String trendName, String tagName, Double minScale, Double maxScale) {
        Trend trend = trendService.requireTrendByName(projectId, trendName);

        TrendTag tag;
        // If no tag matches tagName, nothing is saved and no error is raised. If several tags
        // share the name, findAny picks one. For a single tag named "Flow", both scales are set
        // and updateTag(trend id, tag id, tag) saves it.
        if ((tag = trend.getTrendTags().stream().filter(t -> t.getName().equals(tagName))
                .findAny().orElse(null)) != null) {
            tag.setMaxScale(maxScale);
            tag.setMinScale(minScale);
            trendService.updateTag(trend.getId(), tag.getId(), tag);
        }

    }
}
