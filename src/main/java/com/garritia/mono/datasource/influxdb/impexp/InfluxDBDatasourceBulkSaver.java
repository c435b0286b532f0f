/*
 * Bulk-save step of the datasource spreadsheet import: it takes a list of parsed
 * CustomInfluxDBDatasource records and passes the whole list to InfluxDBDatasourceService.saveAll
 * in one call, without filtering or per-item handling.
 */
package com.garritia.mono.datasource.influxdb.impexp;

import com.garritia.mono.custom_datasource.influxdb.model.CustomInfluxDBDatasource;
import com.garritia.mono.datasource.influxdb.services.InfluxDBDatasourceService;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class InfluxDBDatasourceBulkSaver implements BatchSaver<CustomInfluxDBDatasource> {

    @Autowired
    private InfluxDBDatasourceService datasourceService;

    @Override
    public void saveAll(List<CustomInfluxDBDatasource> getList) {
        datasourceService.saveAll(getList);
    }
}
