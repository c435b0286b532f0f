/*
 * Supplies the column definitions for exporting MQTT devices and their frames. Two immutable maps
 * pair header keys with getters, one for MqttDevice and one for MqttFrame, and each starts from
 * the shared columns inherited from AbstractDeviceColumns. The frame getters flatten nested
 * objects into plain values: an expression type becomes its value, a linked expression becomes its
 * name, and an absent link becomes null. The constructor hands the device service to the base
 * class, and four overrides expose the two maps and the device and frame keys.
 */
package com.garritia.mono.communication.protocols.mqtt.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.services.impexp.AbstractDeviceColumns;
import com.garritia.mono.communication.protocols.mqtt.services.MqttDeviceService;
import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.communication.protocols.mqtt.model.MqttDevice;
import com.garritia.mono.communication.protocols.mqtt.model.MqttFrame;
import com.garritia.mono.communication.protocols.mqtt.model.MqttVariable;
import com.garritia.mono.impexp.model.ExtractResult;
import com.garritia.mono.shared.model.Data;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

/**
 * Implementation of
 * {@link AbstractDeviceColumns} for exporting
 * {@link MqttDevice}.
 *
 */
@Component
public class MqttDeviceExporter
        extends
        AbstractDeviceColumns<MqttConnection, MqttDevice, MqttFrame, MqttVariable, MqttDeviceService> {

    /**
     * Initialised after the superclass constructor, so deviceColumns is already set. The base
     * device columns come first, followed by the base topic.
     */
    private final Map<String, Function<MqttDevice, Object>> deviceFieldGetters = ImmutableMap
            .<String, Function<MqttDevice, Object>>builder().putAll(deviceColumns).put(
                    ExtractResult.decode(""),
                    MqttDevice::getBaseTopic).build();

    /**
     * Frame columns in insertion order: the base frame columns, then topic and QoS, then the
     * subscribe and publish settings, each given as type value, expression name and code.
     */
    private final Map<String, java.util.function.Function<MqttFrame, Object>> frameFieldGetters = ImmutableMap
            .<String, java.util.function.Function<MqttFrame, Object>>builder().putAll(frameColumns)
            .put(Data.decode(""),
                    MqttFrame::getTopic)
            .put(ExtractResult.decode(""),
                    MqttFrame::getQos)
            .put(Data.decode(""),
                    (MqttFrame frame) -> {
                        // The null check means a frame without a subscribe expression type yields
                        // a null cell value instead of throwing.
                        if (frame.getSubscribeExpressionType() != null) {
                            return frame.getSubscribeExpressionType().getValue();
                        } else {
                            return null;
                        }
                    })
            .put(ExtractResult.decode(""),
                    (MqttFrame frame) -> {
                        // Exports only the name of the linked subscribe expression, not the
                        // object, and null when no expression is linked.
                        if (frame.getSubscribeExpression() != null) {
                            return frame.getSubscribeExpression().getName();
                        } else {
                            return null;
                        }
                    })
            .put(Data.decode(""),
                    MqttFrame::getSubscribeExpressionCode)
            .put(ExtractResult.decode(""),
                    (MqttFrame frame) -> {
                        // Applies the same null guard as the subscribe side, here to the publish
                        // expression type.
                        if (frame.getPublishExpressionType() != null) {
                            return frame.getPublishExpressionType().getValue();
                        } else {
                            return null;
                        }
                    })
            .put(Data.decode(""),
                    (MqttFrame frame) -> {
                        // Reduces the publish expression to its name, or null when none is linked.
                        if (frame.getPublishExpression() != null) {
                            return frame.getPublishExpression().getName();
                        } else {
                            return null;
                        }
                    })
            .put(ExtractResult.decode(""),
                    MqttFrame::getPublishExpressionCode)
            .build();

    /**
     * Constructor injection.
     *
     * @param deviceService device service
     */
    protected MqttDeviceExporter(MqttDeviceService deviceService) {
        // Passes the device service to AbstractDeviceColumns; no field here keeps it.
        super(deviceService);
    }

    @Override
    protected String getFrameKey() {
        return Data.decode("");
    }

    @Override
    protected Map<String, java.util.function.Function<MqttFrame, Object>> getFrameGetters() {
        // Returns the same immutable map on every call; ImmutableMap throws on any attempt to
        // change it.
        return frameFieldGetters;
    }

    @Override
    protected Map<String, java.util.function.Function<MqttDevice, Object>> getDeviceGetters() {
        return deviceFieldGetters;
    }

    @Override
    protected String getDeviceKey() {
        // The device and frame keys come from different decode sources: ExtractResult for devices
        // and Data for frames.
        return ExtractResult.decode("");
    }
}
