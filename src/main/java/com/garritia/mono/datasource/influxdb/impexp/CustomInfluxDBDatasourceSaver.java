/*
 * Saves one imported InfluxDB datasource at a time by passing it to the datasource service's
 * single-item upsert.
 */
package com.garritia.mono.datasource.influxdb.impexp;

import com.garritia.mono.custom_datasource.influxdb.model.CustomInfluxDBDatasource;
import com.garritia.mono.datasource.influxdb.service.CustomInfluxDBDatasourceService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CustomInfluxDBDatasourceSaver implements ModelSaver<CustomInfluxDBDatasource> {
    @Autowired
    private CustomInfluxDBDatasourceService datasourceService;

    @Override
    public void saveModel(CustomInfluxDBDatasource customInfluxDBDatasource) {
        // Delegates directly, so any failure from the service reaches the caller unchanged.
        datasourceService.upsertDatasource(customInfluxDBDatasource);
    }
}
