/*
 * Carries one received message's topic, QoS, payload text and retained flag as mutable bean
 * properties.
 */
package com.garritia.mono.communication.protocols.mqtt.model;

import lombok.Getter;
import lombok.Setter;

/**
 * A message received on a subscribed topic, handed to the subscribe script.
 */
@Getter
@Setter
public class MqttMessage {

    private String topic;

    private Integer qos;

    private String payload;

    private Boolean retained;

    /**
     * Delegates to MqttSetValueRequestSummary.decode and returns its result unchanged.
     */
    public static String m_hm(String input) { return MqttSetValueRequestSummary.decode(input); }
}
