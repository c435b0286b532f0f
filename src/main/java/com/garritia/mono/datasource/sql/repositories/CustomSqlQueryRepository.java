/*
 * Spring Data repository for stored SQL queries, typed to CustomSqlQuery through
 * CustomQueryRepository.
 */
package com.garritia.mono.datasource.sql.repositories;

import com.garritia.mono.custom_datasource.base.repositories.CustomQueryRepository;
import com.garritia.mono.datasource.sql.model.CustomSqlQuery;

public interface CustomSqlQueryRepository extends CustomQueryRepository<CustomSqlQuery> {
}
