/*
 * Batch-save hook for imported MQTT variables, sending the whole list to the variable service's
 * bulk save.
 */
package com.garritia.mono.communication.protocols.mqtt.impexp;

import com.garritia.mono.communication.protocols.mqtt.model.MqttVariable;
import com.garritia.mono.communication.protocols.mqtt.services.MqttVariableService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MqttVariableListSaver implements BatchSaver<MqttVariable> {
    @Autowired
    private MqttVariableService variableService;

    /**
     * Uses bulkSaveVariables, while the single-model saver calls saveOrUpdateVariable.
     */
    @Override
    public void saveBatch(List<MqttVariable> models) {
        variableService.bulkSaveVariables(models,false);
    }
}
