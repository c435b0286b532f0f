/*
 * Holds a plain copy of an MQTT frame's identity, description, device id, topic and QoS, built by
 * from so that scripts see simple values instead of the frame object itself.
 */
package com.garritia.mono.communication.protocols.mqtt.model;

import lombok.Getter;
import lombok.Setter;

/**
 * Summary of an MQTT frame (its topic), handed to the publish/subscribe scripts.
 */
@Getter
@Setter
public class MqttFrameSummary {

    private String id;

    private String name;

    private String dsc;

    private String deviceId;

    private String topic;

    private Integer qos;

    /**
     * Copies each field one to one through the frame's getters. The frame must not be null, and
     * any field that is null on the frame stays null here.
     */
    public static MqttFrameSummary from(MqttFrame frame) {
        MqttFrameSummary summary = new MqttFrameSummary();
        summary.setId(frame.getId());
        summary.setName(frame.getName());
        summary.setDsc(frame.getDsc());
        summary.setDeviceId(frame.getDeviceId());
        summary.setTopic(frame.getTopic());
        summary.setQos(frame.getQos());
        return summary;
    }
}
