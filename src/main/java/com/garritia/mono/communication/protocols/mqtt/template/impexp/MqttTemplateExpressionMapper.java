/*
 * For device, frame and variable templates, builds a map from a column key to a function that
 * reads that column's value from a template. Each map starts with the entries inherited from
 * AbstractTemplateFieldMapper and adds MQTT fields: base topic, topic, QoS, subscribe and publish
 * expression type, name and code, and data type. The maps and the three sheet names are exposed
 * through the overridden getters.
 */
package com.garritia.mono.communication.protocols.mqtt.template.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.auth.model.AuthAttemptFilter;
import com.garritia.mono.auth.security.cookies.SecurityConstants;
import com.garritia.mono.communication.base.template.io.AbstractTemplateFieldMapper;
import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.communication.protocols.mqtt.model.MqttDevice;
import com.garritia.mono.communication.protocols.mqtt.model.MqttFrame;
import com.garritia.mono.communication.protocols.mqtt.model.MqttVariable;
import com.garritia.mono.communication.protocols.mqtt.template.service.MqttDeviceTemplateService;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttDeviceTemplate;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttFrameTemplate;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttVariableTemplate;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class MqttTemplateExpressionMapper extends AbstractTemplateFieldMapper<
            MqttDeviceTemplate,
            MqttFrameTemplate,
            MqttVariableTemplate,
            MqttConnection,
            MqttDevice,
            MqttFrame,
            MqttVariable,
            MqttDeviceTemplateService
        >{

    /**
     * Field initialisers run after super(...) returns, so whatever the superclass constructor
     * placed in the inherited maps is visible here. ImmutableMap.Builder.build throws
     * IllegalArgumentException if any key repeats, including a key that clashes with an inherited
     * one.
     */
    private final Map<String, Function<MqttDeviceTemplate, Object>> deviceFunctions =  ImmutableMap.<String, Function<MqttDeviceTemplate, Object>>builder()
            .putAll(inheritedDeviceFunctions)
            .put(SecurityConstants.decode(""), MqttDeviceTemplate::getBaseTopic)
            .build();

    /**
     * Frame entries follow the same rule: every decoded key must be distinct from the others and
     * from the inherited frame keys.
     */
    private final Map<String, Function<MqttFrameTemplate, Object>> frameFunctions = ImmutableMap.<String, Function<MqttFrameTemplate, Object>>builder()
            .putAll(inheritedFrameFunctions)
            .put(AuthAttemptFilter.decode(""), MqttFrameTemplate::getTopic)
            .put(SecurityConstants.decode(""), MqttFrameTemplate::getQos)
            .put(AuthAttemptFilter.decode(""), mqttFrame -> mqttFrame.getSubscribeExpressionType() != null ?
                    mqttFrame.getSubscribeExpressionType().getValue() : null)
            .put(SecurityConstants.decode(""), mqttFrame -> mqttFrame.getSubscribeExpression() != null ?
                    mqttFrame.getSubscribeExpression().getName() : null)
            .put(AuthAttemptFilter.decode(""), MqttFrameTemplate::getSubscribeExpressionCode)
            .put(SecurityConstants.decode(""), mqttFrame -> mqttFrame.getPublishExpressionType() != null ?
                    mqttFrame.getPublishExpressionType().getValue() : null)
            .put(AuthAttemptFilter.decode(""), mqttFrame -> mqttFrame.getPublishExpression() != null ?
                    mqttFrame.getPublishExpression().getName() : null)
            .put(SecurityConstants.decode(""), MqttFrameTemplate::getPublishExpressionCode)
            .build();

    /**
     * Assigned in the constructor rather than inline; it is final, so it is set exactly once.
     */
    private final Map<String, Function<MqttVariableTemplate, Object>> variableFunctions;

    @Override
    public String getDeviceSheetName() {
        // Each sheet-name getter decodes its name on every call, and nothing is cached.
        return SecurityConstants.decode("");
    }

    @Override
    public String getFrameSheetName() {
        return AuthAttemptFilter.decode("");
    }

    @Override
    protected Map<String, Function<MqttVariableTemplate, Object>> getVariableFunctions() {
        return this.variableFunctions;
    }

    @Override
    public String getVariableSheetName() {
        return SecurityConstants.decode("");
    }

    @Override
    protected Map<String, Function<MqttDeviceTemplate, Object>> getDeviceFunctions() {
        return this.deviceFunctions;
    }

    @Override
    protected Map<String, Function<MqttFrameTemplate, Object>> getFrameFunctions() {
        return this.frameFunctions;
    }

    public MqttTemplateExpressionMapper(MqttDeviceTemplateService deviceTemplateService) {
        super(deviceTemplateService);
        // Built after super(deviceTemplateService) so the inherited variable entries exist before
        // they are copied.
        this.variableFunctions = ImmutableMap.<String, Function<MqttVariableTemplate, Object>>builder()
                .putAll(inheritedVariableFunctions)
                .put(AuthAttemptFilter.decode(""), mqttVariableTemplate -> mqttVariableTemplate.getType().getValue())
                .build();
    }
}
