package com.garritia.mono.datasource.sql.impexp;

import com.garritia.mono.datasource.sql.metadata.CustomSqlQueryService;
import com.garritia.mono.datasource.sql.model.CustomSqlQuery;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Saves a custom sql query to the database
 */
@Component
public class CustomSqlQuerySaver implements ModelSaver<CustomSqlQuery> {

    //region variables
    @Autowired
    private CustomSqlQueryService customSqlQueryService;
    //endregion

    //region public methods
    @Override
    public void saveModel(CustomSqlQuery query) {
        customSqlQueryService.upsertQuery(query);
    }
    //endregion
}
