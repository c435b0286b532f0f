/*
 * Defines how MQTT connections are written to a spreadsheet export. A fixed map pairs each column
 * header with a getter on MqttConnection. It starts from the shared connectionColumns of
 * BaseConnectionExporter and adds MQTT-specific fields: identifier, credentials, SSL flag,
 * reconnect delays, keep-alive, clean-session flag and pool size. The connection service goes to
 * the base class through the constructor, and two overrides supply the sheet name and the column
 * map.
 */
package com.garritia.mono.communication.protocols.mqtt.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.services.impexp.BaseConnectionExporter;
import com.garritia.mono.communication.protocols.mqtt.services.MqttConnectionService;
import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.communication.protocols.mqtt.model.MqttDevice;
import com.garritia.mono.communication.protocols.mqtt.model.MqttFrame;
import com.garritia.mono.communication.protocols.mqtt.model.MqttVariable;
import com.garritia.mono.custom_datasource.base.model.QueryResult;
import com.garritia.mono.settings.restcontrollers.MailSettingsController;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

/**
 * Implementation of
 * {@link BaseConnectionExporter} for exporting
 * {@link MqttConnection}.
 *
 */
@Component
public class MqttConnectionExporter extends
        BaseConnectionExporter<MqttConnection, MqttDevice, MqttFrame, MqttVariable, MqttConnectionService> {
    /**
     * Field initialisers run after the superclass constructor, so connectionColumns is already
     * available when it is copied in here. ImmutableMap keeps insertion order, so iteration yields
     * the base columns first and then these getters in put order. Each header key comes from a
     * decode call on another class.
     */
    private final Map<String, Function<MqttConnection, Object>> connectionFieldGetters = ImmutableMap
            .<String, Function<MqttConnection, Object>>builder()
            .putAll(connectionColumns)
            .put(QueryResult.decode(""),
                    MqttConnection::getIdentifier)
            .put(MailSettingsController.decode(""),
                    MqttConnection::getUsername)
            .put(QueryResult.decode(""),
                    MqttConnection::getPassword)
            .put(MailSettingsController.decode(""),
                    MqttConnection::getUseSsl)
            .put(QueryResult.decode(""),
                    MqttConnection::getInitialDelayInMs)
            .put(MailSettingsController.decode(""),
                    MqttConnection::getMaxDelayInMs)
            .put(QueryResult.decode(""),
                    MqttConnection::getKeepAliveInMs)
            .put(MailSettingsController.decode(""),
                    MqttConnection::getCleanSession)
            .put(QueryResult.decode(""),
                    MqttConnection::getPoolSize)
            .build();

    /**
     * Constructor injection.
     *
     * @param connectionService connection service
     */
    protected MqttConnectionExporter(MqttConnectionService connectionService) {
        // Passes the connection service up to BaseConnectionExporter; this class keeps no field of
        // its own for it.
        super(connectionService);
    }

    @Override
    protected String getSheetName() {
        // The sheet name comes from MailSettingsController.decode rather than a literal in this
        // class.
        return MailSettingsController.decode("");
    }

    @Override
    protected Map<String, Function<MqttConnection, Object>> getColumns() {
        // Returns the same immutable map on every call, so callers cannot add or remove export
        // columns.
        return connectionFieldGetters;
    }
}
