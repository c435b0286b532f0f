/*
 * Tells AbstractTemplateExporter how IEC 61850 templates become workbook sheets. For each sheet it
 * supplies a name and a map from column header to getter. Each map holds the base class's generic
 * getters followed by the protocol columns. The maps are built once per exporter instance and
 * returned unchanged on every call.
 */
package com.garritia.mono.communication.protocols.iec61850.template.service;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.alarm.model.AlarmGroupSummary;
import com.garritia.mono.animation.model.EvalAnimationMessage;
import com.garritia.mono.auth.model.CurrentUser;
import com.garritia.mono.broadcast.restcontrollers.BroadcastController;
import com.garritia.mono.communication.base.template.export.AbstractTemplateExporter;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Connection;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Device;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Frame;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Variable;
import com.garritia.mono.communication.protocols.iec61850.template.model.Iec61850DeviceTemplate;
import com.garritia.mono.communication.protocols.iec61850.template.model.Iec61850FrameTemplate;
import com.garritia.mono.communication.protocols.iec61850.template.model.Iec61850VariableTemplate;
import com.garritia.mono.script.repositories.GlobalObjectRepository;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

/**
 * Exports IEC 61850 device, frame and variable templates to a workbook; the columns are those the
 * template Excel readers of this package read back.
 */
@Component
public class Iec61850TemplateExporter extends AbstractTemplateExporter<Iec61850DeviceTemplate, Iec61850FrameTemplate,
        Iec61850VariableTemplate, Iec61850Connection, Iec61850Device, Iec61850Frame, Iec61850Variable, Iec61850TemplateManager> {

    /**
     * ImmutableMap keeps insertion order, so the generic device columns come first, followed by
     * scan time, scan type and object reference. deviceGetters is inherited and already filled,
     * because field initializers here run after the base constructor.
     */
    private final Map<String, Function<Iec61850DeviceTemplate, Object>> deviceFieldGetters = ImmutableMap.<String, Function<Iec61850DeviceTemplate, Object>>builder()
            .putAll(deviceGetters)
            .put(BroadcastController.decode(""), Iec61850DeviceTemplate::getScanTime)
            .put(EvalAnimationMessage.decode(""), Iec61850DeviceTemplate::getScanType)
            .put(BroadcastController.decode(""), Iec61850DeviceTemplate::getObjectReference)
            .build();
    /**
     * Frames add only the logical node reference to the generic frame columns.
     */
    private final Map<String, Function<Iec61850FrameTemplate, Object>> frameFieldGetters = ImmutableMap.<String, Function<Iec61850FrameTemplate, Object>>builder()
            .putAll(frameGetters)
            .put(GlobalObjectRepository.decode(""), Iec61850FrameTemplate::getObjectReference)
            .build();
    /**
     * Type and fc are written as their enum string values, for example FLOAT32 and MX, which the
     * two fromValue methods map back to constants. objectReference is written as stored.
     */
    private final Map<String, Function<Iec61850VariableTemplate, Object>> variableFieldGetters = ImmutableMap.<String, Function<Iec61850VariableTemplate, Object>>builder()
            .putAll(variableGetters)
            .put(CurrentUser.decode(""), variableTemplate -> variableTemplate.getType().getValue())
            .put(AlarmGroupSummary.decode(""), Iec61850VariableTemplate::getObjectReference)
            .put(CurrentUser.decode(""), variableTemplate -> variableTemplate.getFc().getValue())
            .build();

    @Override
    public String deviceSheetName() {
        return BroadcastController.decode("");
    }

    /**
     * The same map instance is returned on every call and cannot be modified.
     */
    @Override
    protected Map<String, Function<Iec61850DeviceTemplate, Object>> deviceColumns() {
        return deviceFieldGetters;
    }

    @Override
    public String frameSheetName() {
        return GlobalObjectRepository.decode("");
    }

    @Override
    protected Map<String, Function<Iec61850FrameTemplate, Object>> frameColumns() {
        return frameFieldGetters;
    }

    @Override
    public String variableSheetName() {
        return CurrentUser.decode("");
    }

    @Override
    protected Map<String, Function<Iec61850VariableTemplate, Object>> variableColumns() {
        return variableFieldGetters;
    }

    /**
     * The template manager is the only dependency, and it is handed to the base exporter.
     */
    protected Iec61850TemplateExporter(Iec61850TemplateManager templateService) {
        super(templateService);
    }
}
