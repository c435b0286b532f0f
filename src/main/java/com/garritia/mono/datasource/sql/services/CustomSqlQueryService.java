/*
 * Spring service for SQL queries that binds the generic CustomQueryService to CustomSqlQuery and
 * its repository, so the save and saveAll calls made by the query import classes run through the
 * base.
 */
package com.garritia.mono.datasource.sql.services;

import com.garritia.mono.datasource.base.services.CustomQueryService;
import com.garritia.mono.datasource.sql.model.CustomSqlQuery;
import com.garritia.mono.datasource.sql.repositories.CustomSqlQueryRepository;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.stereotype.Service;

@Service
public class CustomSqlQueryService
        extends CustomQueryService<CustomSqlQuery, CustomSqlQueryRepository>
{
    public CustomSqlQueryService(ProjectService projectService,
                                 CustomSqlQueryRepository customSqlQueryRepository,
                                 ModelUpdater modelUpdater){
        // Only three dependencies are passed, because the query base takes no event publisher.
        super(projectService, customSqlQueryRepository, modelUpdater);
    }

}
