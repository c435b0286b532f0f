package com.garritia.mono.datasource.sql.impexp;

import com.garritia.mono.datasource.sql.metadata.CustomSqlQueryService;
import com.garritia.mono.datasource.sql.model.CustomSqlQuery;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Saves a list of custom sql queries to the database
 */
@Component
public class CustomSqlQueryListSaver implements BatchSaver<CustomSqlQuery> {

    //region variables
    @Autowired
    private CustomSqlQueryService customSqlQueryService;
    //endregion

    //region interface methods

    @Override
    public void saveBatch(List<CustomSqlQuery> list) {
        customSqlQueryService.upsertQueries(list);
    }
    //endregion
}
