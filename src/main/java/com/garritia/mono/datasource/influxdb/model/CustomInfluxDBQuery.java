package com.garritia.mono.datasource.influxdb.model;

import com.garritia.mono.custom_datasource.base.model.CustomQuery;

import jakarta.persistence.Entity;
import jakarta.persistence.Table;

/**
 * InfluxDB queries
 */
@Entity
@Table(name = "")
public class CustomInfluxDBQuery extends CustomQuery {

}
