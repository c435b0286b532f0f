/*
 * Batch saver for the datasource import that hands the whole list of parsed SQL datasources to
 * CustomSqlDatasourceService.saveAll in one call, so the persistence rules stay in the service.
 */
package com.garritia.mono.datasource.sql.transfer;

import com.garritia.mono.datasource.sql.model.CustomSqlDatasource;
import com.garritia.mono.datasource.sql.services.CustomSqlDatasourceService;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Batch saver of datasources
 */
@Component
public class CustomSqlDatasourceImporter implements BatchSaver<CustomSqlDatasource> {

    /**
     * Field injection, so saveAll must not run before Spring has wired this bean.
     */
    @Autowired
    private CustomSqlDatasourceService customSqlDatasourceService;

    @Override
    public void saveAll(List<CustomSqlDatasource> datasources) {
        customSqlDatasourceService.saveAll(datasources);

    }
}
