/*
 * Exports datasource records to a spreadsheet sheet by supplying a sheet name, the
 * INFLUXDB_DATASOURCE type and a column map from header text to a getter. The constructor hands
 * the datasource service straight to CustomDatasourceExporter. The column map extends the
 * inherited columnMap with a default-flag column and a database column.
 */
package com.garritia.mono.datasource.influxdb.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.model.DeviceView;
import com.garritia.mono.custom_datasource.base.model.CustomDatasource;
import com.garritia.mono.datasource.base.services.impexp.CustomDatasourceExporter;
import com.garritia.mono.custom_datasource.influxdb.model.CustomInfluxDBDatasource;
import com.garritia.mono.custom_datasource.influxdb.repositories.CustomInfluxDBDatasourceRepository;
import com.garritia.mono.datasource.influxdb.services.InfluxDBDatasourceService;
import com.garritia.mono.impexp.model.ImportExportType;
import com.garritia.mono.job.model.Job;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class InfluxDBDatasourceExporter extends CustomDatasourceExporter<CustomInfluxDBDatasource, CustomInfluxDBDatasourceRepository, InfluxDBDatasourceService> {

    public InfluxDBDatasourceExporter(InfluxDBDatasourceService datasourceService) {
        super(datasourceService);
    }

    @Override
    protected String getSheetName() {
        return Job.decodeString("");
    }

    @Override
    protected Map<String, Function<CustomInfluxDBDatasource, Object>> getColumnMap() {
        // Returns the same immutable map on every call, so callers cannot add or remove columns
        // through it.
        return fieldFunctions;
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.INFLUXDB_DATASOURCE;
    }

    /**
     * Built when the instance is created: the inherited columnMap entries go in first and the two
     * new ones after them. ImmutableMap keeps insertion order, so these two become the last
     * columns. build() throws IllegalArgumentException if either new header equals a key already
     * in columnMap.
     */
    private final Map<String, Function<CustomInfluxDBDatasource, Object>> fieldFunctions = ImmutableMap.<String, Function<CustomInfluxDBDatasource, Object>>builder()
            .putAll(columnMap)
            .put(Job.decodeString(""),CustomDatasource::getIsDefault)
            .put(DeviceView.decodeString(""), CustomInfluxDBDatasource::getDatabase)
            .build();
}
