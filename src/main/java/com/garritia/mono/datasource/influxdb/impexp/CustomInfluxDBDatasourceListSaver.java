/*
 * Saves a whole batch of imported InfluxDB datasources by handing the list to the datasource
 * service's upsert in one call.
 */
package com.garritia.mono.datasource.influxdb.impexp;

import com.garritia.mono.custom_datasource.influxdb.model.CustomInfluxDBDatasource;
import com.garritia.mono.datasource.influxdb.service.CustomInfluxDBDatasourceService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CustomInfluxDBDatasourceListSaver implements BatchSaver<CustomInfluxDBDatasource> {
    @Autowired
    private CustomInfluxDBDatasourceService datasourceService;

    @Override
    public void saveBatch(List<CustomInfluxDBDatasource> datasources) {
        // Upsert implies that rows matching existing datasources update them rather than being
        // added twice.
        datasourceService.upsertDatasources(datasources);
    }
}
