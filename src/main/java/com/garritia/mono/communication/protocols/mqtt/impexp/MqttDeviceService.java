/*
 * Imports the MQTT device sheet. AbstractSheetImporter drives the import through the injected
 * extractor, saver and batch saver. This class supplies the DEVICE check type, the sheet name and
 * a prepareItem hook that hands each device to prepareDevice on the services-package
 * MqttConnectionService.
 */
package com.garritia.mono.communication.protocols.mqtt.impexp;

import com.garritia.mono.communication.base.restcontrollers.VariableController;
import com.garritia.mono.communication.protocols.mqtt.model.MqttDevice;
import com.garritia.mono.communication.protocols.mqtt.services.MqttConnectionService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component("mqttDeviceSheetImporter")
public class MqttDeviceService extends AbstractSheetImporter<MqttDevice> {

    private final MqttConnectionService deviceService;

    @Override
    protected void prepareItem(MqttDevice mqttDevice) {
        // Preparation is fully delegated, so any change to the device happens inside
        // prepareDevice.
        deviceService.prepareDevice(mqttDevice);
    }

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.DEVICE;
    }

    @Override
    public String getSheetName() {
        // The sheet name comes from VariableController.m_dS.
        return VariableController.m_dS("");
    }

    public MqttDeviceService(ModelExtractor<MqttDevice> modelExtractor,
                             ModelSaver<MqttDevice> modelSaver, BatchSaver<MqttDevice> batchSaver,
                             MqttConnectionService deviceService) {
        super(modelExtractor, modelSaver, batchSaver);
        // The field is assigned only after super(...) returns, so a superclass constructor that
        // called prepareItem would find deviceService still null.
        this.deviceService = deviceService;
    }
}
