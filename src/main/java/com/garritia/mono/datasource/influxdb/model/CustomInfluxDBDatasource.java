/*
 * JPA entity for an InfluxDB datasource that adds a database name to the common datasource fields,
 * stored in its own table.
 */
package com.garritia.mono.datasource.influxdb.model;

import com.garritia.mono.custom_datasource.base.model.CustomDatasource;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;

@Entity
@Table(name = "custom_influxdb_datasource")
public class CustomInfluxDBDatasource extends CustomDatasource {
    /**
     * Mapped to the column db. The executor passes this value to setDatabase as the connection's
     * default database.
     */
    @Column(name = "db")
    private String database;

    public void setDatabase(String database) {
        this.database = database;
    }

    public String getDatabase() {
        return database;
    }
}
