/*
 * Wires MQTT device and frame import together by passing one importer for each type to
 * BaseDeviceFrameImporter. The class adds no logic of its own, so the order in which devices and
 * frames are handled is set by the base class.
 */
package com.garritia.mono.communication.protocols.mqtt.impexp;

import com.garritia.mono.communication.base.services.impexp.BaseDeviceFrameImporter;
import com.garritia.mono.communication.protocols.mqtt.model.MqttDevice;
import com.garritia.mono.communication.protocols.mqtt.model.MqttFrame;
import com.garritia.mono.impexp.excel.AbstractImporter;

import org.springframework.stereotype.Component;

/**
 * Implementation of
 * {@link BaseDeviceFrameImporter} for Mqtt.
 *
 */
@Component
public class MqttDeviceImpExpService extends BaseDeviceFrameImporter<MqttDevice, MqttFrame> {

    /**
     * Constructor injection.
     *
     * @param deviceImporter device importer
     * @param frameImporter frame importer
     */
    protected MqttDeviceImpExpService(
            AbstractImporter<MqttDevice> deviceImporter,
            AbstractImporter<MqttFrame> frameImporter) {
        // Spring chooses the beans by generic type, AbstractImporter<MqttDevice> and
        // AbstractImporter<MqttFrame>; MqttFrameImpExpService is one such frame importer.
        super(deviceImporter, frameImporter);
    }
}
