/*
 * Supplies AbstractTemplateExporter with the MQTT export columns for device, frame and variable
 * templates. Each column map starts from the inherited common getters (deviceGetters,
 * frameGetters, variableGetters) and appends MQTT-only fields keyed by header text. The sheet-name
 * and column methods return these fixed values to the base class.
 */
package com.garritia.mono.communication.protocols.mqtt.template.importer;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.template.export.AbstractTemplateExporter;
import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.communication.protocols.mqtt.model.MqttDevice;
import com.garritia.mono.communication.protocols.mqtt.model.MqttFrame;
import com.garritia.mono.communication.protocols.mqtt.model.MqttVariable;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttDeviceTemplate;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttFrameTemplate;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttVariableTemplate;
import com.garritia.mono.communication.protocols.mqtt.template.service.MqttDeviceTemplateService;
import com.garritia.mono.impexp.services.MetaDataService;
import com.garritia.mono.settings.service.ProviderType;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class MqttTemplateColumnMapper extends AbstractTemplateExporter<MqttDeviceTemplate, MqttFrameTemplate, MqttVariableTemplate,
        MqttConnection, MqttDevice, MqttFrame, MqttVariable, MqttDeviceTemplateService> {

    /**
     * Field initialisers run after the superclass constructor returns, so the inherited
     * deviceGetters are already set here. A superclass constructor that called deviceColumns would
     * see null instead. ImmutableMap.build throws IllegalArgumentException on any repeated key,
     * including one already in the inherited map. Its iteration order follows insertion: common
     * columns first, then base topic.
     */
    private final Map<String, Function<MqttDeviceTemplate, Object>> deviceFieldGetters = ImmutableMap.<String, Function<MqttDeviceTemplate, Object>>builder()
            .putAll(deviceGetters)
            .put(MetaDataService.decodeString(""), MqttDeviceTemplate::getBaseTopic)
            .build();

    /**
     * The expression getters check for null before reading getValue or getName, so a frame without
     * an expression yields null instead of throwing. For example, a frame with a subscribe
     * expression type but no subscribe expression gives the type's value in one column and null in
     * the next.
     */
    private final Map<String, Function<MqttFrameTemplate, Object>> frameFieldGetters = ImmutableMap.<String, Function<MqttFrameTemplate, Object>>builder()
            .putAll(frameGetters)
            .put(ProviderType.decodeKey(""), MqttFrameTemplate::getTopic)
            .put(MetaDataService.decodeString(""), MqttFrameTemplate::getQos)
            .put(ProviderType.decodeKey(""), frame -> frame.getSubscribeExpressionType() != null ? frame.getSubscribeExpressionType().getValue() : null)
            .put(MetaDataService.decodeString(""), frame -> frame.getSubscribeExpression() != null ? frame.getSubscribeExpression().getName() : null)
            .put(ProviderType.decodeKey(""), MqttFrameTemplate::getSubscribeExpressionCode)
            .put(MetaDataService.decodeString(""), frame -> frame.getPublishExpressionType() != null ? frame.getPublishExpressionType().getValue() : null)
            .put(ProviderType.decodeKey(""), frame -> frame.getPublishExpression() != null ? frame.getPublishExpression().getName() : null)
            .put(MetaDataService.decodeString(""), MqttFrameTemplate::getPublishExpressionCode)
            .build();

    /**
     * getType is read without a null check, so every variable template must have a type or this
     * getter throws NullPointerException.
     */
    private final Map<String, Function<MqttVariableTemplate, Object>> variableFieldGetters = ImmutableMap.<String, Function<MqttVariableTemplate, Object>>builder()
            .putAll(variableGetters)
            .put(ProviderType.decodeKey(""), variable -> variable.getType().getValue())
            .build();

    /**
     * The service is handed to the superclass, which typically uses it when exporting.
     */
    public MqttTemplateColumnMapper(MqttDeviceTemplateService templateService) {
        super(templateService);
    }

    @Override
    public String deviceSheetName() {
        return MetaDataService.decodeString("");
    }

    @Override
    protected Map<String, Function<MqttDeviceTemplate, Object>> deviceColumns() {
        return deviceFieldGetters;
    }

    @Override
    public String frameSheetName() {
        return ProviderType.decodeKey("");
    }

    @Override
    protected Map<String, Function<MqttFrameTemplate, Object>> frameColumns() {
        return frameFieldGetters;
    }

    @Override
    public String variableSheetName() {
        return MetaDataService.decodeString("");
    }

    @Override
    protected Map<String, Function<MqttVariableTemplate, Object>> variableColumns() {
        return variableFieldGetters;
    }

}
