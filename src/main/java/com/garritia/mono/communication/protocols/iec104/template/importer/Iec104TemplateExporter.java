/*
 * Builds the column maps used to export IEC 104 templates. For each level (device, frame and
 * variable) it maps a column key to a function that reads that value from a template. Each map
 * starts from the matching base map in AbstractTemplateFieldMapper and adds the protocol-specific
 * fields after it. The superclass pulls the maps through the three getter overrides and the column
 * keys through the three key methods. Guava's builder rejects duplicate keys when build() runs, so
 * every added key must differ from the base keys and from the others, or bean creation fails.
 */
package com.garritia.mono.communication.protocols.iec104.template.importer;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.animation.model.RunAnimScriptDto;
import com.garritia.mono.communication.base.model.VariableSummary;
import com.garritia.mono.communication.base.template.io.AbstractTemplateFieldMapper;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;
import com.garritia.mono.communication.protocols.iec104.template.service.Iec104DeviceTemplateService;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104DeviceTemplate;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104FrameTemplate;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104VariableTemplate;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class Iec104TemplateExporter extends AbstractTemplateFieldMapper<Iec104DeviceTemplate,
        Iec104FrameTemplate, Iec104VariableTemplate, Iec104Connection, Iec104Device, Iec104Frame, Iec104Variable, Iec104DeviceTemplateService> {


    /**
     * Final and set in the constructor body rather than at the declaration; each call to
     * getVariableGetters returns this one immutable map.
     */
    private final Map<String, Function<Iec104VariableTemplate, Object>> variableGetters;
    /**
     * Field initializers run only after super(deviceTemplateService) has returned, so
     * baseDeviceGetters is already set by the superclass when this map copies it. ImmutableMap
     * keeps insertion order, so the base entries come first.
     */
    private final Map<String, Function<Iec104DeviceTemplate, Object>> deviceGetters = ImmutableMap.<String, Function<Iec104DeviceTemplate, Object>>builder()
            .putAll(baseDeviceGetters)
            .put(RunAnimScriptDto.decode(""), Iec104DeviceTemplate::getCommonAddress)
            .put(VariableSummary.decode(""), Iec104DeviceTemplate::getControlPointOffset)
            .put(RunAnimScriptDto.decode(""), Iec104DeviceTemplate::getScanTime)
            .put(VariableSummary.decode(""), Iec104DeviceTemplate::getScanType)
            .build();

    /**
     * Base frame columns are followed by one IEC 104 column for the frame type.
     */
    private final Map<String, Function<Iec104FrameTemplate, Object>> frameGetters = ImmutableMap.<String, Function<Iec104FrameTemplate, Object>>builder()
            .putAll(baseFrameGetters)
            .put(RunAnimScriptDto.decode(""), (frame) -> frame.getType().getValue())
            .build();


    @Override
    public String getDeviceKey() {
        // The decode helper produces this key name on each call.
        return RunAnimScriptDto.decode("");
    }

    /**
     * Spring can call a protected constructor by reflection, so the bean is still created and
     * given the device template service for the superclass.
     */
    protected Iec104TemplateExporter(Iec104DeviceTemplateService deviceTemplateService) {
        super(deviceTemplateService);
        // Built after super() has set baseVariableGetters. The base variable columns come first,
        // then the IOA flag, the read and write addresses, and the three read and three write IOA
        // addresses, in that order.
        this.variableGetters = ImmutableMap.<String, Function<Iec104VariableTemplate, Object>>builder()
                .putAll(baseVariableGetters)
                .put(VariableSummary.decode(""), Iec104VariableTemplate::getUseIoaAddresses)
                .put(RunAnimScriptDto.decode(""), Iec104VariableTemplate::getReadAddress)
                .put(VariableSummary.decode(""), Iec104VariableTemplate::getWriteAddress)
                .put(RunAnimScriptDto.decode(""), Iec104VariableTemplate::getReadIoaAddress1)
                .put(VariableSummary.decode(""), Iec104VariableTemplate::getReadIoaAddress2)
                .put(RunAnimScriptDto.decode(""), Iec104VariableTemplate::getReadIoaAddress3)
                .put(VariableSummary.decode(""), Iec104VariableTemplate::getWriteIoaAddress1)
                .put(RunAnimScriptDto.decode(""), Iec104VariableTemplate::getWriteIoaAddress2)
                .put(VariableSummary.decode(""), Iec104VariableTemplate::getWriteIoaAddress3)
                .build();
    }

    @Override
    protected Map<String, Function<Iec104FrameTemplate, Object>> getFrameGetters() {
        // The same immutable instance is returned each time; trying to change it throws
        // UnsupportedOperationException.
        return this.frameGetters;
    }

    @Override
    public String getVariableKey() {
        // Computed by the decode helper on every call.
        return VariableSummary.decode("");
    }

    @Override
    protected Map<String, Function<Iec104VariableTemplate, Object>> getVariableGetters() {
        // Returns the map built in the constructor, so callers share one unmodifiable instance.
        return variableGetters;
    }

    @Override
    protected Map<String, Function<Iec104DeviceTemplate, Object>> getDeviceGetters() {
        // Returns the map built at field initialization, base device columns first.
        return this.deviceGetters;
    }

    @Override
    public String getFrameKey() {
        // Another key name that the decode helper computes per call.
        return RunAnimScriptDto.decode("");
    }
}
