package com.garritia.mono.script.api;

import com.garritia.mono.trend.model.Trend;
import com.garritia.mono.trend.model.TrendTag;

import java.util.Collection;

/**
 * Trend api service interface
 */
public interface TrendApi extends Api {
    /**
     * Gets trends in current project
     * @return Returns trends in current project
     */
    Collection<Trend> getTrends();

    /**
     * Gets trend tags of given trend id
     * @param trendId Trend id
     * @return Returns trend tags of given trend id
     */
    Collection<TrendTag> getTrendTags(String trendId);

    /**
     * Sets minimum and maximum scale of a trend tag
     * @param trendName Trend name
     * @param tagName Trend tag name
     * @param minScale Minimum scale
     * @param maxScale Maximum scale
     */
    void setTrendTagMinMaxScale(String trendName, String tagName, Double minScale, Double maxScale);
}
