/*
 * Adds InfluxDB datasources to the shared row import. The base importer receives the model
 * extractor, the model saver and the batch saver, and this subclass supplies three things to it.
 * It checks each item before saving in the prepareItem hook. It names the sheet to read, and it
 * names the import type it handles. Each datasource must pass the InfluxDB datasource service's
 * validation on the way through.
 */
package com.garritia.mono.datasource.influxdb.services.impexp;

import com.garritia.mono.custom_datasource.influxdb.model.CustomInfluxDBDatasource;
import com.garritia.mono.datasource.base.impexp.AbstractCustomDatasourceImporter;
import com.garritia.mono.datasource.influxdb.service.CustomInfluxDBDatasourceService;
import com.garritia.mono.datasource.sql.model.metadata.TableMetadata;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

/**
 * Handler for the import of custom InfluxDB datasources
 */
@Component
public class CustomInfluxDBDatasourceImporter extends AbstractCustomDatasourceImporter<CustomInfluxDBDatasource> {

    /**
     * Used only to validate items. Saving is left to the savers handed to the base class.
     */
    private final CustomInfluxDBDatasourceService datasourceService;

    public CustomInfluxDBDatasourceImporter(ModelExtractor<CustomInfluxDBDatasource> modelExtractor,
                                            ModelSaver<CustomInfluxDBDatasource> modelSaver,
                                            BatchSaver<CustomInfluxDBDatasource> batchSaver,
                                            CustomInfluxDBDatasourceService datasourceService) {
        super(modelExtractor, modelSaver, batchSaver);
        this.datasourceService = datasourceService;
    }

    @Override
    protected void prepareItem(CustomInfluxDBDatasource datasource) {
        // Any exception thrown by validation leaves prepareItem unchanged and stops that item.
        datasourceService.validateDatasource(datasource);
    }

    @Override
    public String getSheetName() {
        // Computed on every call by passing an empty input to TableMetadata.decodeString, which
        // forwards to QueryResult.m_sea.
        return TableMetadata.decodeString("");
    }

    @Override
    public ImportExportType getCheckType() {
        // Links this importer to the INFLUX_DATASOURCE import type.
        return ImportExportType.INFLUX_DATASOURCE;
    }
}
