/*
 * Registers, under the bean name mqttVariableSheetImporter, the importer for the MQTT variable
 * sheet. The extractor, per-row saver, batch saver and variable service it receives go unchanged
 * to VariableImporter, which does the import work; this class adds only the sheet name.
 */
package com.garritia.mono.communication.protocols.mqtt.impexp;

import com.garritia.mono.communication.base.services.AbstractVariableService;
import com.garritia.mono.communication.base.services.imports.VariableImporter;
import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.communication.protocols.mqtt.model.MqttDevice;
import com.garritia.mono.communication.protocols.mqtt.model.MqttFrame;
import com.garritia.mono.communication.protocols.mqtt.model.MqttVariable;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.license.restcontrollers.LicenseController;

import org.springframework.stereotype.Component;

@Component("mqttVariableSheetImporter")
public class MqttConnectionService
    extends VariableImporter<MqttConnection, MqttDevice, MqttFrame, MqttVariable> {

    public MqttConnectionService(ModelExtractor<MqttVariable> variableExtractor,
                                 ModelSaver<MqttVariable> variableSaver, BatchSaver<MqttVariable> variableListSaver, AbstractVariableService<MqttConnection,MqttDevice, MqttFrame,MqttVariable> abstractVariableService) {
        // Spring injects all four collaborators through this constructor, and their order must
        // match the superclass constructor.
        super(variableExtractor, variableSaver, variableListSaver, abstractVariableService);
    }

    @Override
    public String getSheetName() {
        // The sheet name comes from LicenseController.m_Fk and is computed anew on each call.
        return LicenseController.m_Fk("");
    }
}
