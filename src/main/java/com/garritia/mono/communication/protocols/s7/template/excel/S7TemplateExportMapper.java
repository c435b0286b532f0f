/*
 * Gives the base template field mapper one ordered map per S7 template kind (device, frame,
 * variable), from column label to a getter that reads that column's value, plus the sheet name for
 * each kind. Each map starts with the getters the base class provides and then adds the S7
 * columns. ImmutableMap keeps insertion order, so base columns come before S7 ones. The maps are
 * built once per instance and reached by the base class only through the getter overrides.
 */
package com.garritia.mono.communication.protocols.s7.template.excel;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.alarm.model.FiredAlarmList;
import com.garritia.mono.communication.base.template.io.AbstractTemplateFieldMapper;
import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.communication.protocols.s7.model.S7Device;
import com.garritia.mono.communication.protocols.s7.model.S7Frame;
import com.garritia.mono.communication.protocols.s7.model.S7Variable;
import com.garritia.mono.communication.protocols.s7.template.model.S7DeviceTemplate;
import com.garritia.mono.communication.protocols.s7.template.model.S7FrameTemplate;
import com.garritia.mono.communication.protocols.s7.template.model.S7VariableTemplate;
import com.garritia.mono.communication.protocols.s7.template.services.S7DeviceTemplateService;
import com.garritia.mono.impexp.model.ImportResult;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

/**
 * Column value getters for S7 device, frame and variable templates.
 */
@Component
public class S7TemplateExportMapper
        extends AbstractTemplateFieldMapper<S7DeviceTemplate, S7FrameTemplate, S7VariableTemplate, S7Connection, S7Device, S7Frame, S7Variable, S7DeviceTemplateService> {

    /**
     * Field initializers run after the super constructor returns, so baseDeviceGetters must
     * already be filled by then. The device map adds the scan time and scan type columns to the
     * base ones.
     */
    private final Map<String, Function<S7DeviceTemplate, Object>> deviceFunctions =
            ImmutableMap.<String, Function<S7DeviceTemplate, Object>>builder()
                    .putAll(baseDeviceGetters)
                    .put(ImportResult.decodeLabel(""), S7DeviceTemplate::getScanTime)
                    .put(FiredAlarmList.decodeXorString(""), S7DeviceTemplate::getScanType)
                    .build();

    /**
     * Assigned in the constructor after super returns, so it is still null if the base constructor
     * calls getVariableGetters.
     */
    private final Map<String, Function<S7VariableTemplate, Object>> variableFunctions;

    private final Map<String, Function<S7FrameTemplate, Object>> frameFunctions =
            ImmutableMap.<String, Function<S7FrameTemplate, Object>>builder()
                    .putAll(baseFrameGetters)
                    .put(ImportResult.decodeLabel(""), template -> template.getType().getValue())
                    .put(FiredAlarmList.decodeXorString(""), S7FrameTemplate::getStartAddress)
                    .put(ImportResult.decodeLabel(""), S7FrameTemplate::getQuantity)
                    .put(FiredAlarmList.decodeXorString(""), S7FrameTemplate::getDbNumber)
                    .build();

    /**
     * The same immutable map is returned on every call, so callers cannot add or drop columns
     * through it.
     */
    @Override
    protected Map<String, Function<S7DeviceTemplate, Object>> getDeviceGetters() {
        return deviceFunctions;
    }

    @Override
    protected Map<String, Function<S7FrameTemplate, Object>> getFrameGetters() {
        return frameFunctions;
    }

    /**
     * Sheet names are decoded on each call instead of being stored in fields.
     */
    @Override
    public String getDeviceSheetName() {
        return FiredAlarmList.decodeXorString("");
    }

    @Override
    public String getFrameSheetName() {
        return ImportResult.decodeLabel("");
    }

    @Override
    public String getVariableSheetName() {
        return ImportResult.decodeLabel("");
    }

    @Override
    protected Map<String, Function<S7VariableTemplate, Object>> getVariableGetters() {
        return variableFunctions;
    }

    /**
     * Spring injects the device template service, which goes straight to the base mapper.
     */
    public S7TemplateExportMapper(S7DeviceTemplateService deviceTemplateService) {
        super(deviceTemplateService);

        this.variableFunctions =
                ImmutableMap.<String, Function<S7VariableTemplate, Object>>builder()
                        .putAll(baseVariableGetters)
                        .put(ImportResult.decodeLabel(""), template -> template.getType().getValue())
                        .put(FiredAlarmList.decodeXorString(""), S7VariableTemplate::getStartAddress)
                        .put(ImportResult.decodeLabel(""), S7VariableTemplate::getBitOffset)
                        .put(FiredAlarmList.decodeXorString(""), S7VariableTemplate::getMaxLen)
                        .build();
    }
}
