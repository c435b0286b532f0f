/*
 * Saves one imported MQTT variable at a time through MqttVariableService.saveOrUpdateVariable and
 * returns it.
 */
package com.garritia.mono.communication.protocols.mqtt.impexp;

import com.garritia.mono.communication.protocols.mqtt.services.MqttVariableService;
import com.garritia.mono.communication.protocols.mqtt.model.MqttVariable;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Implementation of
 * {@link ItemSaver} for saving
 * {@link MqttVariable} parsed from the excel.
 *
 */
@Component
public class MqttVariableProcessor implements ItemSaver<MqttVariable> {

    /**
     * Package-private, unlike the private service fields in the other savers.
     */
    @Autowired
    MqttVariableService variableService;

    @Override
    public MqttVariable save(MqttVariable variable) {
        variableService.saveOrUpdateVariable(variable, false);
        // The service result is not used; the caller gets back the variable it passed in.
        return variable;
    }
}
