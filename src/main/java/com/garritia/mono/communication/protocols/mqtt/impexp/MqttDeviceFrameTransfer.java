/*
 * Spring bean that ties the device-sheet importer to the frame-sheet importer for MQTT, leaving
 * all import behaviour to AbstractDeviceFrameService.
 */
package com.garritia.mono.communication.protocols.mqtt.impexp;

import com.garritia.mono.communication.base.services.imports.AbstractDeviceFrameService;
import com.garritia.mono.communication.protocols.mqtt.model.MqttDevice;
import com.garritia.mono.communication.protocols.mqtt.model.MqttFrame;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;

import org.springframework.stereotype.Component;

@Component
public class MqttDeviceFrameTransfer extends AbstractDeviceFrameService<MqttDevice, MqttFrame> {

    /**
     * Spring injects both importers by their generic type; MqttFrameExporter is an
     * AbstractSheetImporter of MqttFrame and so can fill the frame parameter.
     */
    protected MqttDeviceFrameTransfer(AbstractSheetImporter<MqttDevice> deviceImporter,
                                      AbstractSheetImporter<MqttFrame> frameFrameImporter) {
        super(deviceImporter, frameFrameImporter);
    }
}
