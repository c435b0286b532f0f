/*
 * JPA entity mapped to the custom_influxdb_datasource table that adds a database name and a
 * required default flag to the fields inherited from CustomDatasource.
 */
package com.garritia.mono.custom_datasource.influxdb.model;

import com.garritia.mono.custom_datasource.base.model.CustomDatasource;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

@Entity
@Table(name = "custom_influxdb_datasource")
public class CustomInfluxDBDatasource extends CustomDatasource {

    @Column(name = "db")
    private String database;

    /**
     * Boxed, so the flag can hold null until bean validation rejects it; the field must be set
     * before validation passes.
     */
    @NotNull
    @Column(name = "default_flag")
    private Boolean isDefault;

    public void setDatabase(String database) {
        this.database = database;
    }

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getDatabase() {
        return database;
    }

    public Boolean getIsDefault() {
        return isDefault;
    }
}
