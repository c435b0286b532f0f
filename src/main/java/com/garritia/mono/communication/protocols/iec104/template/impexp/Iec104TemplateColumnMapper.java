/*
 * Supplies the IEC104 sheet names and column-title-to-getter maps that the shared template
 * exporter base reads through deviceColumns, frameColumns and variableColumns. Each map starts
 * with the inherited common getters and appends the protocol-specific fields, and because
 * ImmutableMap keeps insertion order the common columns come first. The template service is handed
 * to the base class through the constructor.
 */
package com.garritia.mono.communication.protocols.iec104.template.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.animation.model.RunAnimScriptDto;
import com.garritia.mono.communication.base.template.export.AbstractTemplateExporter;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104DeviceTemplate;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104FrameTemplate;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104VariableTemplate;
import com.garritia.mono.communication.protocols.iec104.template.service.Iec104TemplateService;
import com.garritia.mono.shared.exceptions.GarritiaException;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class Iec104TemplateColumnMapper extends AbstractTemplateExporter<Iec104DeviceTemplate, Iec104FrameTemplate,
        Iec104VariableTemplate, Iec104Connection, Iec104Device, Iec104Frame, Iec104Variable, Iec104TemplateService> {

    /**
     * These initializers run after the superclass constructor, so inherited getter maps filled
     * during superclass construction are already present; build() throws if any key repeats,
     * including a key already in deviceGetters.
     */
    private final Map<String, Function<Iec104DeviceTemplate, Object>> deviceFieldGetters = ImmutableMap.<String, Function<Iec104DeviceTemplate, Object>>builder()
            .putAll(deviceGetters)
            .put(GarritiaException.decode(""), Iec104DeviceTemplate::getCommonAddress)
            .put(RunAnimScriptDto.decode(""), Iec104DeviceTemplate::getControlPointOffset)
            .put(GarritiaException.decode(""), Iec104DeviceTemplate::getScanTime)
            .put(RunAnimScriptDto.decode(""), Iec104DeviceTemplate::getScanType)
            .build();
    private final Map<String, Function<Iec104FrameTemplate, Object>> frameFieldGetters = ImmutableMap.<String, Function<Iec104FrameTemplate, Object>>builder()
            .putAll(frameGetters)
            .put(GarritiaException.decode(""), frameTemplate -> frameTemplate.getType().getValue())
            .build();
    /**
     * Nine IEC104 columns follow the common variable columns: the useIoaAddresses flag, the plain
     * read and write addresses, and three IOA address parts for each direction.
     */
    private final Map<String, Function<Iec104VariableTemplate, Object>> variableFieldGetters = ImmutableMap.<String, Function<Iec104VariableTemplate, Object>>builder()
            .putAll(variableGetters)
            .put(RunAnimScriptDto.decode(""), Iec104VariableTemplate::getUseIoaAddresses)
            .put(GarritiaException.decode(""), Iec104VariableTemplate::getReadAddress)
            .put(RunAnimScriptDto.decode(""), Iec104VariableTemplate::getWriteAddress)
            .put(GarritiaException.decode(""), Iec104VariableTemplate::getReadIoaAddress1)
            .put(RunAnimScriptDto.decode(""), Iec104VariableTemplate::getReadIoaAddress2)
            .put(GarritiaException.decode(""), Iec104VariableTemplate::getReadIoaAddress3)
            .put(RunAnimScriptDto.decode(""), Iec104VariableTemplate::getWriteIoaAddress1)
            .put(GarritiaException.decode(""), Iec104VariableTemplate::getWriteIoaAddress2)
            .put(RunAnimScriptDto.decode(""), Iec104VariableTemplate::getWriteIoaAddress3)
            .build();

    @Override
    public String deviceSheetName() {
        // Sheet names, like the column titles above, are produced by decode calls rather than
        // literals.
        return GarritiaException.decode("");
    }

    @Override
    protected Map<String, Function<Iec104DeviceTemplate, Object>> deviceColumns() {
        // The same immutable map is returned on every call, so callers cannot add or remove
        // columns through it.
        return deviceFieldGetters;
    }

    @Override
    public String frameSheetName() {
        return RunAnimScriptDto.decode("");
    }

    @Override
    protected Map<String, Function<Iec104FrameTemplate, Object>> frameColumns() {
        return frameFieldGetters;
    }

    @Override
    public String variableSheetName() {
        return GarritiaException.decode("");
    }

    @Override
    protected Map<String, Function<Iec104VariableTemplate, Object>> variableColumns() {
        return variableFieldGetters;
    }

    /**
     * The template service is passed up to the exporter base class; Spring can still use this
     * protected constructor when creating the component.
     */
    protected Iec104TemplateColumnMapper(Iec104TemplateService templateService) {
        super(templateService);
    }
}
