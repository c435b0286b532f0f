/*
 * Item saver for the query import that saves each parsed SQL query on its own through
 * CustomSqlQueryService.save.
 */
package com.garritia.mono.datasource.sql.transfer;

import com.garritia.mono.datasource.sql.model.CustomSqlQuery;
import com.garritia.mono.datasource.sql.services.CustomSqlQueryService;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Item processor of queries that saves the query.
 */
@Component
public class CustomSqlQueryProcessor implements ItemSaver<CustomSqlQuery> {

    @Autowired
    private CustomSqlQueryService customSqlQueryService;

    @Override
    public CustomSqlQuery process(CustomSqlQuery customSqlQuery) {
        // The service's result is returned instead of the argument, so later steps work with what
        // the service gave back.
        CustomSqlQuery savedCustomSqlQuery = customSqlQueryService.save(customSqlQuery);
        return savedCustomSqlQuery;
    }
}
