/*
 * Supplies the export sheet name and columns for local variables to the shared variable exporter.
 * The columns are the base variableColumns plus one that writes each variable's type as its
 * getValue text.
 */
package com.garritia.mono.communication.protocols.local.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.services.impexp.BaseVariableExporter;
import com.garritia.mono.communication.protocols.local.model.LocalConnection;
import com.garritia.mono.communication.protocols.local.model.LocalDevice;
import com.garritia.mono.communication.protocols.local.model.LocalFrame;
import com.garritia.mono.communication.protocols.local.model.LocalVariable;
import com.garritia.mono.communication.protocols.local.service.LocalVariableService;
import com.garritia.mono.communication.protocols.opcua.model.Tree;
import com.garritia.mono.sms.delivery.AbstractSmsSender;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

/**
 * The type Local variable mapper.
 */
@Component
public class LocalVariableMapper extends
        BaseVariableExporter<LocalConnection, LocalDevice, LocalFrame, LocalVariable> {

    /**
     * Runs for each exported variable, so every variable needs a non-null type or this getter
     * throws a NullPointerException; build() also throws if the added key repeats one in
     * variableColumns.
     */
    private final Map<String, Function<LocalVariable, Object>> valueGetters =
            ImmutableMap.<String, Function<LocalVariable, Object>>builder()
                    .putAll(variableColumns)

                    .put(AbstractSmsSender.decodeString(""), variable -> variable.getType().getValue())

                    .build();

    /**
     * Instantiates a new Local variable mapper.
     *
     * @param variableService the variable service
     */
    protected LocalVariableMapper(LocalVariableService variableService) {
        super(variableService);
    }

    @Override
    protected String getSheetName() {
        return Tree.decode("");
    }

    @Override
    protected Map<String, Function<LocalVariable, Object>> getColumns() {
        return valueGetters;
    }
}
