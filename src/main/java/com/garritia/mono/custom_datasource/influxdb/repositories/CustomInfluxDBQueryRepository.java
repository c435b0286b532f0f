/*
 * Repository interface for InfluxDB query entities; it inherits all methods from
 * CustomQueryRepository and adds none.
 */
package com.garritia.mono.custom_datasource.influxdb.repositories;

import com.garritia.mono.custom_datasource.base.repositories.CustomQueryRepository;
import com.garritia.mono.custom_datasource.influxdb.model.CustomInfluxDBQuery;

public interface CustomInfluxDBQueryRepository extends CustomQueryRepository<CustomInfluxDBQuery> {

}
