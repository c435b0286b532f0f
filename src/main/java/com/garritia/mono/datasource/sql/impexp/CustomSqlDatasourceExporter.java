/*
 * Supplies the custom SQL datasource parts that a shared datasource exporter base class asks for:
 * the column map, the sheet name and the export type tag. The column map is built once per
 * instance, after the super constructor has run. It holds every inherited columnGetters entry plus
 * one extra column read through getIsDefault, so an exported sheet carries the base columns and
 * the default flag. The service given to the constructor goes straight to the base class.
 */
package com.garritia.mono.datasource.sql.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.custom_datasource.base.model.CustomDatasource;
import com.garritia.mono.datasource.base.impexp.AbstractCustomDatasourceExporter;
import com.garritia.mono.datasource.sql.metadata.CustomSqlDatasourceService;
import com.garritia.mono.datasource.sql.model.CustomSqlDatasource;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.settings.service.ProviderType;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

/**
 * Export Service for Custom SQL Datasource
 */
@Component
public class CustomSqlDatasourceExporter extends AbstractCustomDatasourceExporter<CustomSqlDatasource, CustomSqlDatasourceService> {

    //region final variables
    private final Map<String, Function<CustomSqlDatasource, Object>> fieldGetters = ImmutableMap.<String,
            Function<CustomSqlDatasource, Object>>builder().putAll(columnGetters).put(VariableService.decodeText(""), CustomSqlDatasource::getIsDefault).build();
    //endregion

    //region constructor
    public CustomSqlDatasourceExporter(CustomSqlDatasourceService customSqlDatasourceService) {
        // Field initializers run only after this call returns, so the inherited columnGetters is
        // already in place when fieldGetters is built; ImmutableMap's builder throws
        // IllegalArgumentException at that point if the extra key is already among the inherited
        // keys.
        super(customSqlDatasourceService);
    }
    //endregion

    //region protected interface methods

    @Override
    protected Map<String, Function<CustomSqlDatasource, Object>> getExportColumns() {
        // The same immutable map is returned on every call; a caller that tries to change it gets
        // UnsupportedOperationException.
        return fieldGetters;
    }
    //endregion

    //region interface methods
    @Override
    protected String getSheetName() {
        // The name is recomputed through the decodeText helper on each call rather than kept in a
        // field.
        return ProviderType.decodeText("");
    }

    @Override
    public ImportExportType getExportSettings() {
        // The same tag is returned by CustomSqlDatasourceHandler, pairing this export with that
        // import.
        return ImportExportType.CUSTOM_SQL_DATASOURCE;
    }
    //endregion

}
