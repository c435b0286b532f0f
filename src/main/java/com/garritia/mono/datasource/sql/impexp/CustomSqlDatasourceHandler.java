/*
 * Plugs custom SQL datasource import into a shared datasource importer base class. Spring injects
 * a row extractor, a single-item saver and a batch saver, which are passed on to the base class.
 * The datasource service is kept here only for validation. prepareItem hands the item it receives
 * to validateDatasource. The sheet name and the CUSTOM_SQL_DATASOURCE tag tell callers which sheet
 * and which kind of import this handler serves.
 */
package com.garritia.mono.datasource.sql.impexp;

import com.garritia.mono.datasource.base.impexp.AbstractCustomDatasourceImporter;
import com.garritia.mono.datasource.sql.metadata.CustomSqlDatasourceService;
import com.garritia.mono.datasource.sql.model.CustomSqlDatasource;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.settings.restcontrollers.MapSettingsController;

import org.springframework.stereotype.Component;

/**
 * Handler for the import of custom sql datasource
 */
@Component
public class CustomSqlDatasourceHandler extends AbstractCustomDatasourceImporter<CustomSqlDatasource> {

    //region variables
    private final CustomSqlDatasourceService customSqlDatasourceService;
    //endregion

    //region constructor
    public CustomSqlDatasourceHandler(ModelExtractor<CustomSqlDatasource> modelExtractor,
                                      ModelSaver<CustomSqlDatasource> modelSaver,
                                      BatchSaver<CustomSqlDatasource> modelListSaver,
                                      CustomSqlDatasourceService customSqlDatasourceService) {
        // The base class owns the extractor and both savers; this class keeps no reference to
        // them.
        super(modelExtractor, modelSaver, modelListSaver);
        // Held only so prepareItem can reach validateDatasource; the saving itself goes through
        // the injected savers.
        this.customSqlDatasourceService = customSqlDatasourceService;
    }
    //endregion

    //region protected interface methods
    @Override
    protected void prepareItem(CustomSqlDatasource customDatasource) {
        // Nothing here catches an exception thrown by validateDatasource, so any such exception
        // leaves prepareItem unchanged.
        customSqlDatasourceService.validateDatasource(customDatasource);
    }
    //endregion

    //region interface methods
    @Override
    public String getSheetName() {
        // The name is recomputed through the decodeText helper on each call rather than stored.
        return MapSettingsController.decodeText("");
    }

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.CUSTOM_SQL_DATASOURCE;
    }
    //endregion
}
