package com.garritia.mono.datasource.sql.impexp;

import com.garritia.mono.datasource.sql.metadata.CustomSqlDatasourceService;
import com.garritia.mono.datasource.sql.model.CustomSqlDatasource;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Saves a list of custom sql datasources to the database
 */
@Component
public class CustomSqlDatasourceListSaver implements BatchSaver<CustomSqlDatasource> {

    //region variables
    @Autowired
    private CustomSqlDatasourceService customSqlDatasourceService;
    //endregion

    //region interface methods

    @Override
    public void saveBatch(List<CustomSqlDatasource> list) {
        customSqlDatasourceService.upsertDatasources(list);
    }
    //endregion
}
