/*
 * Defines how IEC 104 variables are written on export. The column map appends the IEC 104 address
 * columns to the inherited variableColumns. The getVariableColumns and getVariableSheetName
 * overrides give the map and the sheet title to AbstractVariableExporter, and the variable service
 * only goes to the superclass constructor.
 */
package com.garritia.mono.communication.protocols.iec104.services.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.services.imports.AbstractVariableExporter;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;
import com.garritia.mono.communication.protocols.iec104.service.Iec104VariableService;
import com.garritia.mono.datasource.sql.model.metadata.FunctionMetadata;
import com.garritia.mono.log.services.LogConfig;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class Iec104VariableExportColumns extends
        AbstractVariableExporter<Iec104Connection, Iec104Device, Iec104Frame, Iec104Variable> {

    /**
     * Initialised after the superclass constructor has returned, so variableColumns already holds
     * its inherited entries. ImmutableMap keeps insertion order: base columns first, then the IOA
     * flag, the plain read and write addresses, the three read IOA parts and the three write IOA
     * parts. build() throws on a duplicate key, so every new header must be unique in the map.
     */
    private final Map<String, Function<Iec104Variable, Object>> columnGetters = ImmutableMap
        .<String, Function<Iec104Variable, Object>>builder()
        .putAll(variableColumns)
        .put(FunctionMetadata.decodeString(""), Iec104Variable::getUseIoaAddresses)
        .put(LogConfig.decodeString(""), Iec104Variable::getReadAddress)
        .put(FunctionMetadata.decodeString(""), Iec104Variable::getWriteAddress)
        .put(LogConfig.decodeString(""), Iec104Variable::getReadIoaAddress1)
        .put(FunctionMetadata.decodeString(""), Iec104Variable::getReadIoaAddress2)
        .put(LogConfig.decodeString(""), Iec104Variable::getReadIoaAddress3)
        .put(FunctionMetadata.decodeString(""), Iec104Variable::getWriteIoaAddress1)
        .put(LogConfig.decodeString(""), Iec104Variable::getWriteIoaAddress2)
        .put(FunctionMetadata.decodeString(""), Iec104Variable::getWriteIoaAddress3)
        .build();

    @Override
    protected Map<String, Function<Iec104Variable, Object>> getVariableColumns() {
        // Returns the same immutable map on every call, so callers cannot add or remove columns
        // through it.
        return columnGetters;
    }

    protected Iec104VariableExportColumns(Iec104VariableService variableService) {
        super(variableService);
    }

    @Override
    protected String getVariableSheetName() {
        return LogConfig.decodeString("");
    }
}
