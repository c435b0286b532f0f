/*
 * Maps column names to functions that each read one value from a variable, extending the base
 * variable columns with IEC 61850 ones. The map is built once per instance and returned by
 * getColumns.
 */
package com.garritia.mono.communication.protocols.iec61850.importer;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.alarm.model.FiredAlarmDto;
import com.garritia.mono.communication.base.services.impexp.BaseVariableExporter;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Connection;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Device;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Frame;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Variable;
import com.garritia.mono.communication.protocols.iec61850.services.Iec61850VariableService;
import com.garritia.mono.datasource.sql.model.metadata.ProcedureMetadata;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class Iec61850VariableFieldResolver extends BaseVariableExporter<Iec61850Connection, Iec61850Device, Iec61850Frame, Iec61850Variable> {

    /**
     * This initializer runs after the superclass constructor, so the inherited variableColumns
     * must already be filled. Its entries come first in iteration order, followed by the added
     * ones, and ImmutableMap's build throws on any repeated key.
     */
    private final Map<String, Function<Iec61850Variable, Object>> columnGetters = ImmutableMap.<String, Function<Iec61850Variable, Object>>builder()
            .putAll(variableColumns)
            .put(FiredAlarmDto.decode(""), variable -> variable.getType().getValue())
            .put(ProcedureMetadata.decode(""), variable -> variable.getFc().getValue())
            .put(FiredAlarmDto.decode(""), Iec61850Variable::getObjectReference)
            .build();

    protected Iec61850VariableFieldResolver(Iec61850VariableService variableService) {
        super(variableService);
    }

    @Override
    protected String getSheetName() {
        return ProcedureMetadata.decode("");
    }

    @Override
    protected Map<String, Function<Iec61850Variable, Object>> getColumns() {
        return columnGetters;
    }
}
