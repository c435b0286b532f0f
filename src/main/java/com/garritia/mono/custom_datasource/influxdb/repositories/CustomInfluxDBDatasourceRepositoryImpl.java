/*
 * Implementation for InfluxDB datasources that takes all of its behaviour from BulkRepositoryImpl
 * without overriding anything.
 */
package com.garritia.mono.custom_datasource.influxdb.repositories;

import com.garritia.mono.custom_datasource.influxdb.model.CustomInfluxDBDatasource;
import com.garritia.mono.shared.repositories.BulkRepositoryImpl;

public class CustomInfluxDBDatasourceRepositoryImpl extends BulkRepositoryImpl<CustomInfluxDBDatasource> {

}
