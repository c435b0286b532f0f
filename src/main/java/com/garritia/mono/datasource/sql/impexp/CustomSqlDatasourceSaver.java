package com.garritia.mono.datasource.sql.impexp;

import com.garritia.mono.datasource.sql.metadata.CustomSqlDatasourceService;
import com.garritia.mono.datasource.sql.model.CustomSqlDatasource;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Saves a custom sql datasource to the database
 */
@Component
public class CustomSqlDatasourceSaver implements ModelSaver<CustomSqlDatasource> {

    //region variables
    @Autowired
    private CustomSqlDatasourceService customSqlDatasourceService;
    //endregion

    //region public methods
    @Override
    public void saveModel(CustomSqlDatasource datasource) {
        customSqlDatasourceService.upsertDatasource(datasource);
    }
    //endregion
}
