/*
 * Holds one parsed tag sheet row: the partly filled tag plus the project, trend and variable names
 * that must still be looked up.
 */
package com.garritia.mono.trend.transfer;

import com.garritia.mono.trend.model.TrendTag;

class ParsedTagRow {
    final TrendTag tag;
    final String projectName;
    final String trendName;
    final String variableName;

    ParsedTagRow(TrendTag tag, String projectName, String trendName, String variableName) {
        this.tag = tag;
        this.projectName = projectName;
        this.trendName = trendName;
        this.variableName = variableName;
    }
}
