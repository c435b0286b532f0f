/*
 * Describes how SQL queries are written to an export sheet. The CustomQueryExporter base is given
 * CustomSqlQueryService and takes the sheet name, the format tag and the title-to-getter map from
 * here. Unlike the datasource exporter, the map is the base's columnMap unchanged.
 */
package com.garritia.mono.datasource.sql.transfer;

import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.datasource.base.impexp.CustomQueryExporter;
import com.garritia.mono.datasource.sql.model.CustomSqlQuery;
import com.garritia.mono.datasource.sql.repositories.CustomSqlQueryRepository;
import com.garritia.mono.datasource.sql.services.CustomSqlQueryService;
import com.garritia.mono.impexp.model.ImportExportType;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

/**
 * ExportMapping for queries
 */
@Component
public class CustomSqlQueryExportMapper extends CustomQueryExporter<CustomSqlQuery, CustomSqlQueryRepository, CustomSqlQueryService> {
    @Override
    protected String getSheetName() {
        return VariableValue.decodeXorString("");
    }

    public CustomSqlQueryExportMapper(CustomSqlQueryService customSqlQueryService) {
        super(customSqlQueryService);
    }

    @Override
    public ImportExportType getFormat() {
        // Shared with CustomSqlQueryImpExpService, which links this export to that import.
        return ImportExportType.CUSTOM_SQL_QUERY;
    }

    @Override
    protected Map<String, Function<CustomSqlQuery, Object>> getColumnMap() {
        return columnMap;
    }
}
