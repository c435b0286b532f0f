/*
 * Item saver for the datasource import that saves each parsed SQL datasource on its own through
 * CustomSqlDatasourceService.save.
 */
package com.garritia.mono.datasource.sql.transfer;

import com.garritia.mono.datasource.sql.model.CustomSqlDatasource;
import com.garritia.mono.datasource.sql.services.CustomSqlDatasourceService;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Item processor of datasources that saves the datasource.
 */
@Component
public class CustomSqlDatasourceProcessor implements ItemSaver<CustomSqlDatasource> {

    @Autowired
    private CustomSqlDatasourceService customSqlDatasourceService;

    @Override
    public CustomSqlDatasource process(CustomSqlDatasource customSqlDatasource) {
        // Returns what the service hands back rather than the argument, so callers continue with
        // the service's result.
        CustomSqlDatasource savedCustomSqlDatasource = customSqlDatasourceService.save(customSqlDatasource);
        return savedCustomSqlDatasource;
    }
}
