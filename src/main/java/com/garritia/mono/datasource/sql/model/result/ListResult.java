/*
 * Wraps a list of rows as a query Result, where each row maps a column name to its value. The list
 * is held by reference and can be replaced through the Lombok setter.
 */
package com.garritia.mono.datasource.sql.model.result;

import com.garritia.mono.custom_datasource.base.model.Result;
import com.garritia.mono.report.model.ReportDataItem;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
public class ListResult implements Result {

    @Setter
    private List<Map<String, Object>> rows;

    //region getters

    @Override
    public String getType() {
        return ReportDataItem.decodeText("");
    }

    public List<Map<String, Object>> getRows() {
        return rows;
    }

    /**
     * rows.size() is called fresh on each call, so a null list given to the constructor or setter
     * throws NullPointerException here.
     */
    public Integer getSize() {
        return rows.size();
    }
    //endregion
}
