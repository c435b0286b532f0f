/*
 * Supplies the variable sheet's layout to AbstractVariableExporter, which reads the columns and
 * the sheet name through the two overrides below. The column map copies the inherited
 * variableColumns and appends one local-only column that holds the value of each variable's type.
 * The map is built once per instance, after the superclass constructor has received the
 * LocalVariableService.
 */
package com.garritia.mono.communication.protocols.local.excel;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.alarm.restcontrollers.FiredAlarmController;
import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueDto;
import com.garritia.mono.communication.base.services.imports.AbstractVariableExporter;
import com.garritia.mono.communication.protocols.local.model.LocalConnection;
import com.garritia.mono.communication.protocols.local.model.LocalDevice;
import com.garritia.mono.communication.protocols.local.model.LocalFrame;
import com.garritia.mono.communication.protocols.local.model.LocalVariable;
import com.garritia.mono.communication.protocols.local.service.LocalVariableService;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

/**
 * Search mapper for variable
 */
@Component
public class LocalVariableSearchMapper
        extends AbstractVariableExporter<LocalConnection, LocalDevice, LocalFrame, LocalVariable> {

    /**
     * Variable column getters
     */
    private final Map<String, Function<LocalVariable, Object>> variableFieldGetters = ImmutableMap
            .<String, Function<LocalVariable, Object>>builder()
            .putAll(variableColumns)
            .put(FiredAlarmController.decodeFiredAlarmText(""), var -> var.getType().getValue())
            .build();

    /**
     * Initializes LocalVariableSearchMapper object
     *
     * @param variableService variable service
     */
    protected LocalVariableSearchMapper(LocalVariableService variableService) {
        // Unlike the connection and device mappers, this base class takes the variable service
        // rather than LocalConnectionService.
        super(variableService);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Map<String, Function<LocalVariable, Object>> getVariableColumns() {
        // The added type column reads var.getType().getValue(), so it expects every exported
        // variable to have a type, and a null type makes reading that cell throw
        // NullPointerException. Its header must also differ from the inherited headers, or
        // building the map fails with IllegalArgumentException.
        return variableFieldGetters;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getVariableSheetName() {
        return LoggedVariableValueDto.unscrambleText("");
    }
}
