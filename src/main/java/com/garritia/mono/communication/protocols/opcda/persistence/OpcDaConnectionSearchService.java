/*
 * Supplies the OPC DA parts of the export done by ConnectionExporter: a sheet name and a map from
 * column titles to getter functions that read values from each OpcDaConnection. The map is built
 * once per instance from the inherited columnGetters and adds nothing to them, so connections
 * export with the base columns only.
 */
package com.garritia.mono.communication.protocols.opcda.persistence;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.services.imports.ConnectionExporter;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaConnection;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaDevice;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaFrame;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaVariable;
import com.garritia.mono.communication.protocols.opcda.services.OpcDaConnectionService;
import com.garritia.mono.system.exceptions.SystemCommandException;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class OpcDaConnectionSearchService extends ConnectionExporter<OpcDaConnection, OpcDaDevice,
        OpcDaFrame, OpcDaVariable, OpcDaConnectionService> {

    /**
     * Field initialisers run after the super constructor, so columnGetters must already be filled
     * by then; ImmutableMap.builder keeps insertion order, so the columns appear in columnGetters'
     * iteration order.
     */
    private final Map<String, Function<OpcDaConnection, Object>> searchFunctions =
            ImmutableMap.<String, Function<OpcDaConnection, Object>>builder()
                    .putAll(columnGetters).build();

    protected OpcDaConnectionSearchService(OpcDaConnectionService connectionService) {
        super(connectionService);
    }

    @Override
    protected String getSheetName() {
        return SystemCommandException.decodeText("");
    }

    @Override
    protected Map<String, Function<OpcDaConnection, Object>> getColumns() {
        // The same immutable map is returned on every call, so callers cannot add or remove
        // columns through it.
        return searchFunctions;
    }
}
