/*
 * Plugs custom SQL query import into a shared query importer base class. Spring supplies the
 * extractor, the single-item saver and the batch saver, which all go to the base class. The query
 * service is kept for persist, which stores one query through saveQuery. The injected
 * CustomSqlQuerySaver and CustomSqlQueryListSaver write through upsertQuery and upsertQueries
 * instead.
 */
package com.garritia.mono.datasource.sql.impexp;

import com.garritia.mono.communication.base.services.BaseConnection;
import com.garritia.mono.datasource.base.impexp.AbstractCustomQueryImporter;
import com.garritia.mono.datasource.sql.metadata.CustomSqlQueryService;
import com.garritia.mono.datasource.sql.model.CustomSqlQuery;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

/**
 * Handler for the import of custom sql queries
 */
@Component
public class CustomSqlQueryHandler extends AbstractCustomQueryImporter<CustomSqlQuery> {

    //region variables
    private final CustomSqlQueryService customSqlQueryService;
    //endregion

    //region constructor
    public CustomSqlQueryHandler(ModelExtractor<CustomSqlQuery> modelExtractor, ModelSaver<CustomSqlQuery> modelSaver,
                                 BatchSaver<CustomSqlQuery> batchSaver, CustomSqlQueryService customSqlQueryService) {
        super(modelExtractor, modelSaver, batchSaver);
        // Held only for persist; the savers reach the same service through their own injection.
        this.customSqlQueryService = customSqlQueryService;
    }
    //endregion

    //region protected interface methods

    @Override
    protected void persist(CustomSqlQuery query) {
        // Exceptions from saveQuery are not caught here and leave persist unchanged.
        customSqlQueryService.saveQuery(query);
    }
    //endregion

    @Override
    public String getSheetName() {
        // The name is recomputed through the decodeText helper on each call.
        return BaseConnection.decodeText("");
    }

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.CUSTOM_SQL_QUERY;
    }
}
