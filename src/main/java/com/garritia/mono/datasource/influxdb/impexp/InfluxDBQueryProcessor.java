/*
 * Per-item save step of the query import: each record given to process is saved through the query
 * service.
 */
package com.garritia.mono.datasource.influxdb.impexp;

import com.garritia.mono.custom_datasource.influxdb.model.CustomInfluxDBQuery;
import com.garritia.mono.datasource.influxdb.services.InfluxDBQueryService;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class InfluxDBQueryProcessor implements ItemSaver<CustomInfluxDBQuery> {

    @Autowired
    private InfluxDBQueryService queryService;

    @Override
    public CustomInfluxDBQuery process(CustomInfluxDBQuery item) {
        // The saved instance returned by the service is what the caller receives, not the item
        // passed in.
        return queryService.save(item);
    }

}
