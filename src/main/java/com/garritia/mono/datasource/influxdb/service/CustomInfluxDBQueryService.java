/*
 * Spring service for InfluxDB queries, giving BaseQueryService the InfluxDB query repository.
 */
package com.garritia.mono.datasource.influxdb.service;

import com.garritia.mono.datasource.base.service.BaseQueryService;
import com.garritia.mono.custom_datasource.influxdb.model.CustomInfluxDBQuery;
import com.garritia.mono.custom_datasource.influxdb.repositories.CustomInfluxDBQueryRepository;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.stereotype.Service;

@Service
public class CustomInfluxDBQueryService extends BaseQueryService<CustomInfluxDBQuery> {
    /**
     * Unlike the datasource service, no event publisher is passed.
     */
    public CustomInfluxDBQueryService(ProjectService projectService, CustomInfluxDBQueryRepository queryRepository, ModelUpdater modelUpdater) {
        super(projectService, queryRepository, modelUpdater);
    }
}
