/*
 * Describes how SQL datasources are written to an export sheet. The DatasourceExporter base is
 * given the service and asks this class for the sheet name, the format tag and the map from column
 * title to getter, which extends the base's columnMap with the default flag.
 */
package com.garritia.mono.datasource.sql.transfer;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.datasource.base.impexp.DatasourceExporter;
import com.garritia.mono.custom_datasource.base.model.CustomDatasource;
import com.garritia.mono.datasource.sql.model.CustomSqlDatasource;
import com.garritia.mono.datasource.sql.repositories.CustomSqlDatasourceRepository;
import com.garritia.mono.datasource.sql.services.CustomSqlDatasourceService;
import com.garritia.mono.impexp.model.ImportExportType;
import com.garritia.mono.shared.aspects.SpaceFilterAspect;
import com.garritia.mono.space.lifecycle.SpaceService;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class CustomSqlDatasourceExportMapper extends DatasourceExporter<CustomSqlDatasource, CustomSqlDatasourceRepository, CustomSqlDatasourceService> {

    /**
     * Built after the superclass constructor has run, so columnMap is already set. Insertion order
     * is kept, and build() throws IllegalArgumentException if the added key is already in
     * columnMap.
     */
    private final Map<String, Function<CustomSqlDatasource, Object>> fieldGetters =
            ImmutableMap.<String, Function<CustomSqlDatasource, Object>>builder()
                    .putAll(columnMap)
                    .put(SpaceFilterAspect.decodeString(""), CustomDatasource::getIsDefault)
                    .build();

    @Override
    public ImportExportType getFormat() {
        // Same tag as CustomSqlDatasourceImpExpService, which pairs this export with that import.
        return ImportExportType.CUSTOM_SQL_DATASOURCE;
    }

    @Override
    protected Map<String, Function<CustomSqlDatasource, Object>> getColumnMap() {
        return fieldGetters;
    }

    public CustomSqlDatasourceExportMapper(CustomSqlDatasourceService customSqlDatasourceService) {
        super(customSqlDatasourceService);
    }

    @Override
    protected String getSheetName() {
        return SpaceService.decodeString("");
    }
}
