/*
 * Import batch saver that hands each list of InfluxDB queries to the query service's upsertQueries
 * in a single call.
 */
package com.garritia.mono.datasource.influxdb.impexp;

import com.garritia.mono.custom_datasource.influxdb.model.CustomInfluxDBQuery;
import com.garritia.mono.datasource.influxdb.service.CustomInfluxDBQueryService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CustomInfluxDBQueryListSaver implements BatchSaver<CustomInfluxDBQuery> {
    /**
     * Field-injected by Spring after the component is built.
     */
    @Autowired
    private CustomInfluxDBQueryService queryService;

    @Override
    public void saveBatch(List<CustomInfluxDBQuery> queries) {
        queryService.upsertQueries(queries);
    }
}
