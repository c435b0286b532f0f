/*
 * Handles MQTT connections during row import. The base AbstractConnectionHandler drives extraction
 * and saving through the injected extractor, saver and batch saver. This class adds a preparation
 * hook and the sheet name. prepareModel passes each connection to
 * MqttConnectionService.prepareConnection.
 */
package com.garritia.mono.communication.protocols.mqtt.impexp;

import com.garritia.mono.auth.security.model.AuthDetails;
import com.garritia.mono.communication.base.services.imports.AbstractConnectionHandler;
import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.communication.protocols.mqtt.services.MqttConnectionService;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class MqttConnectionHandler extends AbstractConnectionHandler<MqttConnection> {

    private final MqttConnectionService connectionService;

    /**
     * Returns nothing, so any preparation has to act on the connection object that is passed in.
     */
    @Override
    protected void prepareModel(MqttConnection mqttConnection) {
        connectionService.prepareConnection(mqttConnection);
    }

    @Override
    public String getSheetName() {
        return AuthDetails.m_jBa("");
    }

    /**
     * The three import collaborators go to the base class, and the connection service is kept for
     * prepareModel.
     */
    public MqttConnectionHandler(ModelExtractor<MqttConnection> modelExtractor,
                                ModelSaver<MqttConnection> modelSaver,
                                BatchSaver<MqttConnection> batchSaver, MqttConnectionService connectionService) {
        super(modelExtractor, modelSaver, batchSaver);
        this.connectionService = connectionService;
    }
}
