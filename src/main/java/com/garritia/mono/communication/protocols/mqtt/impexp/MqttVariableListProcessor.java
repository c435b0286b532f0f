/*
 * Saves a whole batch of imported MQTT variables with one call to bulkSaveVariables on
 * MqttVariableService.
 */
package com.garritia.mono.communication.protocols.mqtt.impexp;

import com.garritia.mono.communication.protocols.mqtt.services.MqttVariableService;
import com.garritia.mono.communication.protocols.mqtt.model.MqttVariable;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Implementation of
 * {@link BatchSaver} for saving list of
 * {@link MqttVariable} parsed from the excel.
 *
 */
@Component
public class MqttVariableListProcessor implements BatchSaver<MqttVariable> {

    /**
     * Unlike the device and frame savers, variables use MqttVariableService.
     */
    @Autowired
    private MqttVariableService variableService;

    @Override
    public void saveAll(List<MqttVariable> mqttVariables) {
        // Passes false as the second flag, matching the other savers in this package.
        variableService.bulkSaveVariables(mqttVariables, false);
    }
}
