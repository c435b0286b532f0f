/*
 * A Spring service for custom SQL datasources that declares nothing but its constructor. Every
 * method the import classes call on it, namely validateDatasource, upsertDatasource and
 * upsertDatasources, comes from CustomDatasourceService typed to CustomSqlDatasource.
 */
package com.garritia.mono.datasource.sql.metadata;

import com.garritia.mono.datasource.base.service.CustomDatasourceService;
import com.garritia.mono.datasource.sql.model.CustomSqlDatasource;
import com.garritia.mono.datasource.sql.repositories.CustomSqlDatasourceRepository;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

@Service
public class CustomSqlDatasourceService extends CustomDatasourceService<CustomSqlDatasource> {

    //region constructor

    public CustomSqlDatasourceService(ProjectService projectService, CustomSqlDatasourceRepository repository, ModelUpdater modelUpdater, ApplicationEventPublisher eventPublisher) {
        // The SQL-specific repository makes the generic base work against CustomSqlDatasource
        // storage; the event publisher is passed through unchanged.
        super(projectService, repository, modelUpdater,eventPublisher);
    }
    //endregion
}
