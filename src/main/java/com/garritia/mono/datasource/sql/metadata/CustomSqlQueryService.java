/*
 * A Spring service for custom SQL queries that declares only a constructor. saveQuery, upsertQuery
 * and upsertQueries, which the import classes call, all come from BaseQueryService typed to
 * CustomSqlQuery.
 */
package com.garritia.mono.datasource.sql.metadata;

import com.garritia.mono.datasource.base.service.BaseQueryService;
import com.garritia.mono.datasource.sql.model.CustomSqlQuery;
import com.garritia.mono.datasource.sql.repositories.CustomSqlQueryRepository;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.stereotype.Service;

@Service
public class CustomSqlQueryService extends BaseQueryService<CustomSqlQuery> {

    //region Constructors
    public CustomSqlQueryService(ProjectService projectService, CustomSqlQueryRepository repository, ModelUpdater modelUpdater) {
        // Unlike the datasource service, no event publisher is handed to this base class.
        super(projectService, repository, modelUpdater);
    }
    //endregion
}
