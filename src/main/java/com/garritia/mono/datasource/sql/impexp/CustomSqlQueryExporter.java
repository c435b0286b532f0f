/*
 * Supplies the custom SQL query parts that a shared query exporter base class asks for, and passes
 * the query service straight to that base. Unlike the datasource exporter it adds no column:
 * getExportColumns hands back the inherited columnGetters map as it is. The CUSTOM_SQL_QUERY tag
 * and a sheet name from a decodeText helper complete the set.
 */
package com.garritia.mono.datasource.sql.impexp;

import com.garritia.mono.config.RedisConfig;
import com.garritia.mono.datasource.base.impexp.AbstractCustomQueryExporter;
import com.garritia.mono.datasource.sql.metadata.CustomSqlQueryService;
import com.garritia.mono.datasource.sql.model.CustomSqlQuery;
import com.garritia.mono.impexp.enums.ImportExportType;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

/**
 * Export Entry for Custom SQL Query
 */
@Component
public class CustomSqlQueryExporter extends AbstractCustomQueryExporter<CustomSqlQuery, CustomSqlQueryService> {

    //region constructor
    public CustomSqlQueryExporter(CustomSqlQueryService customSqlQueryService) {
        super(customSqlQueryService);
    }
    //endregion

    //region protected interface methods

    @Override
    protected Map<String, Function<CustomSqlQuery, Object>> getExportColumns() {
        // The inherited map instance itself is returned; no copy or extra entry is made here.
        return columnGetters;
    }
    //endregion

    //region interface methods

    @Override
    public ImportExportType getExportSettings() {
        // The same tag is returned by CustomSqlQueryHandler, pairing this export with that import.
        return ImportExportType.CUSTOM_SQL_QUERY;
    }

    @Override
    protected String getSheetName() {
        // The name is recomputed through the decodeText helper on each call.
        return RedisConfig.decodeText("");
    }
    //endregion
}
