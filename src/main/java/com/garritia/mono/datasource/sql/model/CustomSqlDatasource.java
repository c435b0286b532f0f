/*
 * JPA entity stored in custom_sql_datasource. It adds a required default flag to the fields
 * inherited from CustomDatasource.
 */
package com.garritia.mono.datasource.sql.model;

import com.garritia.mono.custom_datasource.base.model.CustomDatasource;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/** A SQL database reached through JDBC. */
@Getter
@Setter
@Entity
@Table(name = "custom_sql_datasource")
public class CustomSqlDatasource extends CustomDatasource {
    /**
     * Bean validation rejects null here, so a request body must carry true or false.
     */
    @NotNull
    @Column(name = "default_flag")
    private Boolean isDefault;
}
