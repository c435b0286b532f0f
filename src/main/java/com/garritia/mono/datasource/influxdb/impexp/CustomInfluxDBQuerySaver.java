package com.garritia.mono.datasource.influxdb.impexp;

import com.garritia.mono.custom_datasource.influxdb.model.CustomInfluxDBQuery;
import com.garritia.mono.datasource.influxdb.service.CustomInfluxDBQueryService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CustomInfluxDBQuerySaver implements ModelSaver<CustomInfluxDBQuery> {
    /**
     * Field-injected by Spring after the component is built.
     */
    @Autowired
    private CustomInfluxDBQueryService queryService;

    @Override
    public void saveModel(CustomInfluxDBQuery query) {
        queryService.upsertQuery(query);
    }
}
