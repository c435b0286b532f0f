/*
 * Bulk-save step of the query spreadsheet import: it takes a list of parsed CustomInfluxDBQuery
 * records and passes the whole list to InfluxDBQueryService.saveAll in one call, without filtering
 * or per-item handling.
 */
package com.garritia.mono.datasource.influxdb.impexp;

import com.garritia.mono.custom_datasource.influxdb.model.CustomInfluxDBQuery;
import com.garritia.mono.datasource.influxdb.services.InfluxDBQueryService;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class InfluxDBQueryBulkSaver implements BatchSaver<CustomInfluxDBQuery> {

    @Autowired
    private InfluxDBQueryService queryService;

    @Override
    public void saveAll(List<CustomInfluxDBQuery> queryList){
        queryService.saveAll(queryList);
    }

}
