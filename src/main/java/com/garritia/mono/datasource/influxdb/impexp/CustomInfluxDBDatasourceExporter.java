/*
 * Exports InfluxDB datasources as a sheet by extending the shared datasource exporter. It adds the
 * default flag and the database to the inherited columns and tags the export as a datasource
 * export.
 */
package com.garritia.mono.datasource.influxdb.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.broadcast.model.BroadcastCountResponse;
import com.garritia.mono.custom_datasource.base.model.CustomDatasource;
import com.garritia.mono.datasource.base.impexp.AbstractCustomDatasourceExporter;
import com.garritia.mono.custom_datasource.influxdb.model.CustomInfluxDBDatasource;
import com.garritia.mono.datasource.influxdb.service.CustomInfluxDBDatasourceService;
import com.garritia.mono.datasource.sql.model.metadata.TableMetadata;
import com.garritia.mono.impexp.enums.ImportExportType;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class CustomInfluxDBDatasourceExporter extends AbstractCustomDatasourceExporter<CustomInfluxDBDatasource,
        CustomInfluxDBDatasourceService> {
    /**
     * The field initializer runs after super(datasourceService) returns, so columnGetters is read
     * as the superclass left it. ImmutableMap keeps insertion order (inherited columns first, then
     * the two added ones), and build() throws IllegalArgumentException if an added key equals an
     * inherited one.
     */
    private final Map<String, Function<CustomInfluxDBDatasource, Object>> fieldGetters = ImmutableMap.<String, Function<CustomInfluxDBDatasource, Object>>builder()
            .putAll(columnGetters)
            .put(TableMetadata.decodeString(""), CustomInfluxDBDatasource::getIsDefault)
            .put(BroadcastCountResponse.xorChars(""), CustomInfluxDBDatasource::getDatabase)
            .build();

    public CustomInfluxDBDatasourceExporter(CustomInfluxDBDatasourceService datasourceService) {
        super(datasourceService);
    }

    @Override
    public ImportExportType getExportSettings() {
        // Marks this exporter as producing the DATASOURCE kind of export.
        return ImportExportType.DATASOURCE;
    }

    @Override
    protected String getSheetName() {
        return TableMetadata.decodeString("");
    }

    @Override
    protected Map<String, Function<CustomInfluxDBDatasource, Object>> getExportColumns() {
        // Returns the same prebuilt map on every call; it is immutable, so callers cannot change
        // it.
        return fieldGetters;
    }
}
