/*
 * Spring Data repository for SQL datasources. Its query methods come from
 * CustomDatasourceRepository, typed to CustomSqlDatasource.
 */
package com.garritia.mono.datasource.sql.repositories;

import com.garritia.mono.custom_datasource.base.repositories.CustomDatasourceRepository;
import com.garritia.mono.datasource.sql.model.CustomSqlDatasource;

public interface CustomSqlDatasourceRepository extends CustomDatasourceRepository<CustomSqlDatasource> {
}
