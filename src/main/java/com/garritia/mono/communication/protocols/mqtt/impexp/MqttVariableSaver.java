/*
 * Single-model save hook for imported MQTT variables, delegating each one to the variable service.
 */
package com.garritia.mono.communication.protocols.mqtt.impexp;

import com.garritia.mono.communication.protocols.mqtt.model.MqttVariable;
import com.garritia.mono.communication.protocols.mqtt.services.MqttVariableService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MqttVariableSaver implements ModelSaver<MqttVariable> {

    @Autowired
    MqttVariableService variableService;

    /**
     * Saves or updates one variable per call and forwards false as the second argument.
     */
    @Override
    public void saveModel(MqttVariable model) {
        variableService.saveOrUpdateVariable(model, false);
    }
}
