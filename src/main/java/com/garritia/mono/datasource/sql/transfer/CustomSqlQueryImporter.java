/*
 * Batch saver for the query import that passes the whole list of parsed queries to
 * CustomSqlQueryService.saveAll in one call.
 */
package com.garritia.mono.datasource.sql.transfer;

import com.garritia.mono.datasource.sql.model.CustomSqlQuery;
import com.garritia.mono.datasource.sql.services.CustomSqlQueryService;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Batch saver of queries
 */
@Component
public class CustomSqlQueryImporter implements BatchSaver<CustomSqlQuery> {

    /**
     * Injected into the field after construction, and saveAll relies on it being set.
     */
    @Autowired
    private CustomSqlQueryService customSqlQueryService;

    @Override
    public void saveAll(List<CustomSqlQuery> list) {
        customSqlQueryService.saveAll(list);

    }
}
