/*
 * Exports InfluxDB queries as a sheet through the shared query exporter. It uses only the
 * inherited columns and tags the export as a query export.
 */
package com.garritia.mono.datasource.influxdb.impexp;

import com.garritia.mono.datasource.base.impexp.AbstractCustomQueryExporter;
import com.garritia.mono.custom_datasource.influxdb.model.CustomInfluxDBQuery;
import com.garritia.mono.datasource.influxdb.service.CustomInfluxDBQueryService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.project.model.ProjectStatus;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class CustomInfluxDBQueryExporter extends AbstractCustomQueryExporter<CustomInfluxDBQuery, CustomInfluxDBQueryService> {
    @Override
    protected String getSheetName() {
        // Sheet name under which exported queries are written.
        return ProjectStatus.decodeString("");
    }

    public CustomInfluxDBQueryExporter(CustomInfluxDBQueryService queryService) {
        super(queryService);
    }

    @Override
    public ImportExportType getExportSettings() {
        return ImportExportType.QUERY;
    }

    @Override
    protected Map<String,Function<CustomInfluxDBQuery,Object>> getExportColumns(){
        // No extra columns are added, unlike the datasource exporter; the inherited getters are
        // returned as they are.
        return columnGetters;
    }
}
