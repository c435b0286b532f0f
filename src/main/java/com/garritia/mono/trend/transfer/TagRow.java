/*
 * Pairs a parsed trend tag with the raw project value and the trend and variable names read from
 * its row, until those references are resolved.
 */
package com.garritia.mono.trend.transfer;

import com.garritia.mono.trend.model.TrendTag;

class TagRow {
    final TrendTag tag;
    final String trendId;
    final String variableId;
    final String projectId;

    TagRow(TrendTag tag, String projectId, String trendId, String variableId) {
        this.tag = tag;
        this.projectId = projectId;
        this.trendId = trendId;
        this.variableId = variableId;
    }
}
