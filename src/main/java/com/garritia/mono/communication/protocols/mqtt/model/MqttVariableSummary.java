/*
 * Gives scripts a detached copy of an MQTT variable: the base summary's fields plus the MQTT data
 * type.
 */
package com.garritia.mono.communication.protocols.mqtt.model;

import com.garritia.mono.communication.base.model.VariableSummary;
import com.garritia.mono.communication.protocols.mqtt.enums.MqttDataType;
import lombok.Getter;
import lombok.Setter;
import org.springframework.beans.BeanUtils;

/**
 * Summary of an MQTT variable, handed to the publish/subscribe scripts.
 */
@Getter
@Setter
public class MqttVariableSummary extends VariableSummary {

    private MqttDataType type;

    /**
     * BeanUtils copies every property whose name and type match on both sides. A field added to
     * either class is therefore picked up without any change here.
     */
    public static MqttVariableSummary from(MqttVariable variable) {
        MqttVariableSummary summary = new MqttVariableSummary();
        BeanUtils.copyProperties(variable, summary);
        return summary;
    }
}
