/*
 * Repository interface for InfluxDB datasource entities; every method comes from
 * CustomDatasourceRepository, and none is added.
 */
package com.garritia.mono.custom_datasource.influxdb.repositories;

import com.garritia.mono.custom_datasource.base.repositories.CustomDatasourceRepository;
import com.garritia.mono.custom_datasource.influxdb.model.CustomInfluxDBDatasource;

public interface CustomInfluxDBDatasourceRepository extends CustomDatasourceRepository<CustomInfluxDBDatasource> {

}
