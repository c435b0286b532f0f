/*
 * Exports MQTT variables to a sheet. AbstractVariableExporter, built with the MqttVariableService,
 * takes its column getters from getVariableColumns. This class supplies the shared variable
 * columns plus one column holding each variable's type value.
 */
package com.garritia.mono.communication.protocols.mqtt.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.services.imports.AbstractVariableExporter;
import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.communication.protocols.mqtt.model.MqttDevice;
import com.garritia.mono.communication.protocols.mqtt.model.MqttFrame;
import com.garritia.mono.communication.protocols.mqtt.model.MqttVariable;
import com.garritia.mono.communication.protocols.mqtt.services.MqttVariableService;
import com.garritia.mono.config.SecurityConfig;
import com.garritia.mono.shared.exceptions.GarritiaException;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class MqttVariableExporter extends
    AbstractVariableExporter<MqttConnection, MqttDevice, MqttFrame, MqttVariable> {

    @Override
    protected String getVariableSheetName() {
        // The sheet name comes from GarritiaException.m_sB.
        return GarritiaException.m_sB("");
    }

    protected MqttVariableExporter(
            MqttVariableService abstractVariableService) {
        super(abstractVariableService);
    }

    /**
     * Field initializers run after super(...) returns, so the inherited variableColumns is read
     * once the superclass constructor has finished. ImmutableMap keeps insertion order, so the
     * type column comes last, and build() throws if the new key duplicates one in variableColumns.
     */
    private final Map<String, Function<MqttVariable, Object>> fieldGetters = ImmutableMap.<String, Function<MqttVariable, Object>> builder()
            .putAll(variableColumns)
            .put(SecurityConfig.m_Lq(""),
                    (MqttVariable mqttVariable) -> mqttVariable.getType().getValue())
            .build();

    @Override
    protected Map<String, Function<MqttVariable, Object>> getVariableColumns() {
        return fieldGetters;
    }
}
