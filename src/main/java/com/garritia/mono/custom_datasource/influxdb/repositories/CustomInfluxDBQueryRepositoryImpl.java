/*
 * Implementation for InfluxDB queries whose behaviour comes entirely from BulkRepositoryImpl, with
 * nothing overridden.
 */
package com.garritia.mono.custom_datasource.influxdb.repositories;

import com.garritia.mono.custom_datasource.influxdb.model.CustomInfluxDBQuery;
import com.garritia.mono.shared.repositories.BulkRepositoryImpl;

public class CustomInfluxDBQueryRepositoryImpl extends BulkRepositoryImpl<CustomInfluxDBQuery> {

}
