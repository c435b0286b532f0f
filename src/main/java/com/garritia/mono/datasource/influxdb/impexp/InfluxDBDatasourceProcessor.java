/*
 * Per-item save step of the datasource import: each record given to process is saved through the
 * datasource service.
 */
package com.garritia.mono.datasource.influxdb.impexp;

import com.garritia.mono.custom_datasource.influxdb.model.CustomInfluxDBDatasource;
import com.garritia.mono.datasource.influxdb.services.InfluxDBDatasourceService;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class InfluxDBDatasourceProcessor implements ItemSaver<CustomInfluxDBDatasource> {

    @Autowired
    private InfluxDBDatasourceService datasourceService;

    @Override
    public CustomInfluxDBDatasource process(CustomInfluxDBDatasource item) {
        // Returns what the service's save returns, not the input, so callers continue with the
        // saved instance.
        return datasourceService.save(item);
    }

}
