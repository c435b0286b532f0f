/*
 * Defines how OPC DA variables are exported through AbstractVariableExporter: a sheet name plus a
 * column map made of the inherited variableColumns followed by one extra column holding each
 * variable's data type value. The map is built once per instance during field initialisation,
 * which runs after the super constructor.
 */
package com.garritia.mono.communication.protocols.opcda.persistence;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.communication.base.services.imports.AbstractVariableExporter;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaConnection;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaDevice;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaFrame;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaVariable;
import com.garritia.mono.communication.protocols.opcda.services.OpcDaVariableService;
import com.garritia.mono.search.restcontrollers.SearchController;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class OpcDaVariableSearchService extends AbstractVariableExporter<OpcDaConnection,
    OpcDaDevice, OpcDaFrame, OpcDaVariable> {

    /**
     * ImmutableMap.builder keeps insertion order, so the type column comes last; build() throws
     * IllegalArgumentException if the extra key equals a key already present in variableColumns.
     */
    private final Map<String, Function<OpcDaVariable, Object>> searchFunctions =
        ImmutableMap.<String, Function<OpcDaVariable, Object>>builder()
            .putAll(variableColumns)
            .put(VariableService.decodeText(""),
                o -> o.getType().getValue())
            .build();

    protected OpcDaVariableSearchService(OpcDaVariableService connectionService) {
        super(connectionService);
    }

    @Override
    protected String getVariableSheetName() {
        return SearchController.decodeText("");
    }

    @Override
    protected Map<String, Function<OpcDaVariable, Object>> getVariableColumns() {
        // The same immutable map is returned on every call.
        return searchFunctions;
    }
}
