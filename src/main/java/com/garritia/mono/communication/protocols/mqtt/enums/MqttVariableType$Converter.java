/*
 * JPA automatically applies this String converter to every entity attribute declared as
 * MqttVariableType.
 */
package com.garritia.mono.communication.protocols.mqtt.enums;

import com.garritia.mono.shared.converters.AbstractEnumConverter;

import javax.persistence.Converter;

/**
 * Converter class for {@link MqttVariableType}.
 */
@Converter(autoApply = true)
public class MqttVariableType$Converter extends AbstractEnumConverter<MqttVariableType, String> {

    public MqttVariableType$Converter() {
        // The base class receives the enum's class because its type parameter is erased at
        // runtime.
        super(MqttVariableType.class);
    }
}
