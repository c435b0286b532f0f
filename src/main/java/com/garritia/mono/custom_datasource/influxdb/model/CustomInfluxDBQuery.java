/*
 * JPA entity for an InfluxDB query that adds no fields to CustomQuery and uses its inherited
 * mapping.
 */
package com.garritia.mono.custom_datasource.influxdb.model;

import com.garritia.mono.custom_datasource.base.model.CustomQuery;

import jakarta.persistence.Entity;
import jakarta.persistence.Table;

@Entity
@Table(name = "")
public class CustomInfluxDBQuery extends CustomQuery {
}
