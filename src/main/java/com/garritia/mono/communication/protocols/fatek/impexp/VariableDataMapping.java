/*
 * Defines the export columns for Fatek variables. These are the inherited variable columns plus
 * type and start address, each paired with a function that reads that value from a FatekVariable.
 */
package com.garritia.mono.communication.protocols.fatek.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.services.impexp.BaseVariableExporter;
import com.garritia.mono.communication.protocols.fatek.services.FatekVariableService;
import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.communication.protocols.fatek.model.FatekDevice;
import com.garritia.mono.communication.protocols.fatek.model.FatekFrame;
import com.garritia.mono.communication.protocols.fatek.model.FatekVariable;
import com.garritia.mono.script.model.ScriptDto;
import com.garritia.mono.shared.model.Data;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

/**
 * The type Variable data mapping.
 */
@Component
public class VariableDataMapping extends BaseVariableExporter<FatekConnection, FatekDevice, FatekFrame, FatekVariable> {

    /**
     * Built once per instance after the base constructor has run, so variableColumns already holds
     * what the base class gave it. Guava keeps insertion order, so inherited columns come first,
     * then type, then start address. build() throws on a repeated key, and a variable with a null
     * type makes the type getter throw.
     */
    private final Map<String, Function<FatekVariable, Object>> valueGetters = ImmutableMap.<String, Function<FatekVariable, Object>>builder()
            .putAll(variableColumns)
            .put(
                    Data.decode(""),
                    variable -> variable.getType().getValue()
            )
            .put(
                    ScriptDto.decode("")
                    , FatekVariable::getStartAddress
            )
            .build();

    /**
     * Instantiates a new Variable data mapping.
     *
     * @param variableService the variable service
     */
    protected VariableDataMapping(FatekVariableService variableService) {
        super(variableService);
    }

    /**
     * Returns the same map on every call.
     */
    @Override
    protected Map<String, Function<FatekVariable, Object>> getColumns() {
        return valueGetters;
    }

    @Override
    protected String getSheetName() {
        return Data.decode("");
    }
}
