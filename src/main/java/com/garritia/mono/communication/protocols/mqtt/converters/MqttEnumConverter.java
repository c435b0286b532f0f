/*
 * JPA converter that is applied automatically to every MqttFrameType entity attribute and stores
 * it as a String, passing the enum class to the shared base converter.
 */
package com.garritia.mono.communication.protocols.mqtt.converters;

import com.garritia.mono.shared.converters.BaseEnumConverter;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class MqttEnumConverter extends BaseEnumConverter<MqttFrameType, String> {

    public MqttEnumConverter() {
        super(MqttFrameType.class);
    }
}
