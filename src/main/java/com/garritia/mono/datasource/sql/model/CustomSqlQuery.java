package com.garritia.mono.datasource.sql.model;

import com.garritia.mono.custom_datasource.base.model.CustomQuery;

import jakarta.persistence.Entity;
import jakarta.persistence.Table;

/** A stored SQL query of a project. */
@Entity
@Table(name = "custom_sql_query")
public class CustomSqlQuery extends CustomQuery {
}
