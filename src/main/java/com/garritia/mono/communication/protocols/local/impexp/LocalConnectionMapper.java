/*
 * Supplies the export column map and sheet name for local connections to the shared connection
 * exporter. The column map copies the base connectionColumns unchanged into an immutable map and
 * adds no local-only columns.
 */
package com.garritia.mono.communication.protocols.local.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.ApiController;
import com.garritia.mono.communication.base.services.impexp.BaseConnectionExporter;
import com.garritia.mono.communication.protocols.local.model.LocalConnection;
import com.garritia.mono.communication.protocols.local.model.LocalDevice;
import com.garritia.mono.communication.protocols.local.model.LocalFrame;
import com.garritia.mono.communication.protocols.local.model.LocalVariable;
import com.garritia.mono.communication.protocols.local.service.LocalConnectionService;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

/**
 * The type Local connection mapper.
 */
@Component
public class LocalConnectionMapper
        extends BaseConnectionExporter<LocalConnection, LocalDevice, LocalFrame, LocalVariable, LocalConnectionService> {

    /**
     * Field initializers run after the super constructor returns, so this copies connectionColumns
     * as the base class left it; later changes to that map are not seen here.
     */
    private final Map<String, Function<LocalConnection, Object>> connectionGetters =
            ImmutableMap.<String, Function<LocalConnection, Object>>builder()
                    .putAll(connectionColumns)
                    .build();

    @Override
    protected Map<String, Function<LocalConnection, Object>> getColumns() {
        return connectionGetters;
    }

    @Override
    protected String getSheetName() {
        return ApiController.decodeXorString("");
    }

    /**
     * Instantiates a new Local connection mapper.
     *
     * @param connectionService the connection service
     */
    protected LocalConnectionMapper(LocalConnectionService connectionService) {
        super(connectionService);
    }
}
