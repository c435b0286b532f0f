/*
 * Supplies the DNP3 connection sheet for the shared connection exporter: a sheet name and an
 * ordered map from column title to a getter that reads that column's value from a Dnp3Connection.
 * The parent's generic columns come first and four DNP3 settings follow, and the exporter obtains
 * this map through getColumns.
 */
package com.garritia.mono.communication.protocols.dnp3.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.base.services.BaseConnection;
import com.garritia.mono.communication.base.services.imports.ConnectionExporter;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Variable;
import com.garritia.mono.communication.protocols.dnp3.service.ConnectionService;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

/**
 * Exporting service for DNP3 {@link Dnp3Connection}s.
 */
@Component
public class Dnp3ConnectionSearchService extends
        ConnectionExporter<Dnp3Connection, Dnp3Device, Dnp3Frame, Dnp3Variable, ConnectionService> {

        /**
         * Built in a field initializer, which runs only after the parent constructor returns, so
         * the inherited columnGetters must already be filled by then. ImmutableMap keeps insertion
         * order, so the exported columns appear base first, then adapter, pool size and the two
         * retry delays.
         */
        private final Map<String, Function<Dnp3Connection, Object>> connectionGetters = ImmutableMap
                .<String, Function<Dnp3Connection, Object>>builder()
                .putAll(columnGetters)
                .put(BaseConnection.decodeString(""), Dnp3Connection::getAdapter)
                .put(SetValueRequest.decodeString(""), Dnp3Connection::getPoolSize)
                .put(BaseConnection.decodeString(""), Dnp3Connection::getMinRetryDelayInMs)
                .put(SetValueRequest.decodeString(""), Dnp3Connection::getMaxRetryDelayInMs)
                .build();

        /**
         * {@inheritDoc}
         */
        @Override
        protected String getSheetName() {
                return BaseConnection.decodeString("");
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected Map<String, Function<Dnp3Connection, Object>> getColumns() {
                // Returns the same prebuilt map on every call, so nothing is rebuilt per export.
                return connectionGetters;
        }

        protected Dnp3ConnectionSearchService(ConnectionService frameService) {
                super(frameService);
        }
}
