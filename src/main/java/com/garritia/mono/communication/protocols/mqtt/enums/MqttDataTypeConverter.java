package com.garritia.mono.communication.protocols.mqtt.enums;

import com.garritia.mono.shared.converters.EnumAttributeConverter;

import jakarta.persistence.Converter;

/**
 * Converter class which converts values from {@link MqttDataType} to {@link String} type
 * and vice versa.
 */
@Converter(autoApply = true)
public class MqttDataTypeConverter extends EnumAttributeConverter<MqttDataType, String> {

    /**
     * Instantiates a {@link MqttDataTypeConverter} by passing
     * {@link MqttDataType} class to {@link EnumAttributeConverter} constructor.
     */
    public MqttDataTypeConverter() {
        super(MqttDataType.class);
    }

}
