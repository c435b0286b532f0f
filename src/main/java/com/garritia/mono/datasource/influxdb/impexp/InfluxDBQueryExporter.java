/*
 * Exports query records to a spreadsheet sheet for the INFLUXDB_QUERY type, with a sheet name of
 * its own. Unlike the datasource exporter, it adds no columns: it returns the inherited columnMap
 * unchanged. The query service given to the constructor goes straight to CustomQueryExporter.
 */
package com.garritia.mono.datasource.influxdb.impexp;

import com.garritia.mono.animation.services.AnimationKeys;
import com.garritia.mono.datasource.base.impexp.CustomQueryExporter;
import com.garritia.mono.custom_datasource.influxdb.model.CustomInfluxDBQuery;
import com.garritia.mono.custom_datasource.influxdb.repositories.CustomInfluxDBQueryRepository;
import com.garritia.mono.datasource.influxdb.services.InfluxDBQueryService;
import com.garritia.mono.impexp.model.ImportExportType;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class InfluxDBQueryExporter extends CustomQueryExporter<CustomInfluxDBQuery, CustomInfluxDBQueryRepository, InfluxDBQueryService> {

    public InfluxDBQueryExporter(InfluxDBQueryService influxDBQueryService) {
        super(influxDBQueryService);
    }

    @Override
    protected Map<String, Function<CustomInfluxDBQuery, Object>> getColumnMap() {
        // Returns the superclass field itself, so the columns and their order are whatever
        // CustomQueryExporter puts in columnMap.
        return columnMap;
    }

    @Override
    protected String getSheetName() {
        return AnimationKeys.decodeString("");
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.INFLUXDB_QUERY;
    }
}
