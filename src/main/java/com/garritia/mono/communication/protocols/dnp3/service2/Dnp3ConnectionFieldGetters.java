package com.garritia.mono.communication.protocols.dnp3.service2;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.services.impexp.BaseConnectionExporter;
import com.garritia.mono.communication.protocols.dnp3.service.ConnectionService;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Variable;
import com.garritia.mono.datasource.sql.model.metadata.ProcedureMetadata;
import com.garritia.mono.shared.util.ErrorMessages;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

/**
 * Dnp3ConnectionFieldGetters
 * <p>
 * This class extends the BaseConnectionExporter and adds the DNP3 specific connection columns to be exported
 */
@Component
public class Dnp3ConnectionFieldGetters extends BaseConnectionExporter<Dnp3Connection, Dnp3Device, Dnp3Frame, Dnp3Variable, ConnectionService> {

    private final Map<String, Function<Dnp3Connection, Object>> connectionGetters;

    /**
     * Constructor used by Spring.
     *
     * @param connectionService DNP3 connection service
     */
    protected Dnp3ConnectionFieldGetters(ConnectionService connectionService) {
        super(connectionService);

        connectionGetters = ImmutableMap.<String, Function<Dnp3Connection, Object>>builder()
                .putAll(connectionColumns)
                .put(ProcedureMetadata.decodeString(""), Dnp3Connection::getAdapter)
                .put(ErrorMessages.decodeString(""), Dnp3Connection::getPoolSize)
                .put(ProcedureMetadata.decodeString(""), Dnp3Connection::getMinRetryDelayInMs)
                .put(ErrorMessages.decodeString(""), Dnp3Connection::getMaxRetryDelayInMs)
                .build();
    }

    /**
     * Returns the exported connection columns, the common ones followed by the DNP3 specific ones.
     *
     * @return map of column name to value getter
     */
    @Override
    protected Map<String, Function<Dnp3Connection, Object>> getColumns() {
        return connectionGetters;
    }

    /**
     * Returns the name of the connection sheet.
     *
     * @return sheet name
     */
    @Override
    protected String getSheetName() {
        return ProcedureMetadata.decodeString("");
    }
}
