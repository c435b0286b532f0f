/*
 * Supplies the connection sheet's layout to the shared ConnectionExporter, which reads the columns
 * and the sheet name back through the getColumns and getSheetName overrides. The column map is an
 * immutable copy of the inherited columnGetters, made in a field initializer. It therefore holds
 * whatever that map contained once the superclass constructor finished, and it adds no local-only
 * columns.
 */
package com.garritia.mono.communication.protocols.local.excel;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.services.imports.ConnectionExporter;
import com.garritia.mono.communication.protocols.local.model.LocalConnection;
import com.garritia.mono.communication.protocols.local.model.LocalDevice;
import com.garritia.mono.communication.protocols.local.model.LocalFrame;
import com.garritia.mono.communication.protocols.local.model.LocalVariable;
import com.garritia.mono.communication.protocols.local.service.LocalConnectionService;
import com.garritia.mono.search.restcontrollers.SearchController;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

/**
 * Search mapper for connection
 */
@Component
public class LocalConnectionSearchMapper extends
        ConnectionExporter<LocalConnection, LocalDevice, LocalFrame, LocalVariable,
                LocalConnectionService> {

    /**
     * Column getters
     */
    private final Map<String, Function<LocalConnection, Object>> searchFieldGetters = ImmutableMap
            .<String, Function<LocalConnection, Object>>builder()
            .putAll(columnGetters).build();

    /**
     * {@inheritDoc}
     */
    @Override
    protected Map<String, Function<LocalConnection, Object>> getColumns() {
        // Returns the same immutable map on every call, so callers cannot add or remove columns,
        // and the entries keep the inherited map's iteration order.
        return searchFieldGetters;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getSheetName() {
        return SearchController.decodeString("");
    }

    /**
     * Initializes LocalConnectionSearchMapper object
     *
     * @param localConnectionService local connection service
     */
    protected LocalConnectionSearchMapper(
            LocalConnectionService localConnectionService) {
        // The service goes to ConnectionExporter, and the searchFieldGetters initializer runs only
        // after this super call returns.
        super(localConnectionService);
    }
}
