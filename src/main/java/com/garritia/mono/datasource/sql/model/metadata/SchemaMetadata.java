/*
 * Immutable grouping of one schema's name with its lists of tables, procedures and functions, each
 * passed whole to the constructor.
 */
package com.garritia.mono.datasource.sql.model.metadata;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** A schema (or catalog) of a SQL datasource with its tables, procedures and functions. */
@Getter
@AllArgsConstructor
public class SchemaMetadata {
    private final String name;
    private final List<TableMetadata> tables;
    private final List<ProcedureMetadata> procedures;
    private final List<FunctionMetadata> functions;
}
