/*
 * Spring service for SQL datasources that adds no logic of its own: it binds
 * CustomDatasourceService to the CustomSqlDatasource entity and its repository, so saving and
 * lookup come from the generic base.
 */
package com.garritia.mono.datasource.sql.services;

import com.garritia.mono.datasource.base.services.CustomDatasourceService;
import com.garritia.mono.datasource.sql.model.CustomSqlDatasource;
import com.garritia.mono.datasource.sql.repositories.CustomSqlDatasourceRepository;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

@Service
public class CustomSqlDatasourceService
        extends CustomDatasourceService<CustomSqlDatasource, CustomSqlDatasourceRepository> {
    public CustomSqlDatasourceService(ProjectService projectService, CustomSqlDatasourceRepository customSqlDatasourceRepository, ModelUpdater modelUpdater, ApplicationEventPublisher publisher) {
        // All four dependencies go straight to the base constructor; the event publisher is kept
        // there, while the SQL query service takes none.
        super(projectService, customSqlDatasourceRepository, modelUpdater,publisher);
    }

}
