/*
 * Mutable holder for one series of a query result: column names, rows of values, a tag map and a
 * series name. The setters store the given references as they are, and getType reports a fixed
 * type tag for the Result interface.
 */
package com.garritia.mono.custom_datasource.influxdb.model.result;

import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.custom_datasource.base.model.Result;

import java.util.List;
import java.util.Map;

public class SeriesResult implements Result{
    private List<String> columns;
    /**
     * Each inner list is one row of values.
     */
    private List<List<Object>> values;
    private Map<String, String> tags;
    private String name;

    public void setColumns(List<String> columns) {
        this.columns = columns;
    }

    public List<List<Object>> getValues() {
        return values;
    }

    public Map<String, String> getTags() {
        return tags;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTags(Map<String, String> tags) {
        this.tags = tags;
    }

    public void setValues(List<List<Object>> values) {
        this.values = values;
    }

    public List<String> getColumns() {
        return columns;
    }

    public String getName() {
        return name;
    }

    /**
     * The tag is a fixed value from VariableValue.m_sea and is the same for every instance,
     * whatever the series holds.
     */
    @Override
    public String getType() {
        return VariableValue.m_sea("");
    }

}
