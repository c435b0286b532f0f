/*
 * Spring service for InfluxDB datasources. All behaviour comes from CustomDatasourceService, bound
 * here to the InfluxDB entity and repository.
 */
package com.garritia.mono.datasource.influxdb.service;

import com.garritia.mono.datasource.base.service.CustomDatasourceService;
import com.garritia.mono.custom_datasource.influxdb.model.CustomInfluxDBDatasource;
import com.garritia.mono.custom_datasource.influxdb.repositories.CustomInfluxDBDatasourceRepository;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

@Service
public class CustomInfluxDBDatasourceService extends CustomDatasourceService<CustomInfluxDBDatasource> {
    /**
     * The event publisher is passed up; the executor's listeners react to change and delete events
     * for datasources.
     */
    public CustomInfluxDBDatasourceService(ProjectService projectService, CustomInfluxDBDatasourceRepository datasourceRepository, ModelUpdater modelUpdater, ApplicationEventPublisher applicationEventPublisher) {
        super(projectService, datasourceRepository, modelUpdater, applicationEventPublisher);
    }
}
