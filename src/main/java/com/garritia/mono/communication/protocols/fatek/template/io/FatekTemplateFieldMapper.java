/*
 * Defines the columns used to write Fatek device, frame and variable templates to a spreadsheet.
 * Each column name maps to a getter that pulls one value from a template. It extends the inherited
 * getter maps with Fatek-specific columns. It also names the three sheets.
 */
package com.garritia.mono.communication.protocols.fatek.template.io;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.template.export.AbstractTemplateExporter;
import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.communication.protocols.fatek.model.FatekDevice;
import com.garritia.mono.communication.protocols.fatek.model.FatekFrame;
import com.garritia.mono.communication.protocols.fatek.model.FatekVariable;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekDeviceTemplate;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekFrameTemplate;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekVariableTemplate;
import com.garritia.mono.communication.protocols.fatek.template.service.FatekTemplateService;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.shared.util.AuditDefaults;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class FatekTemplateFieldMapper extends AbstractTemplateExporter<FatekDeviceTemplate,
        FatekFrameTemplate, FatekVariableTemplate, FatekConnection, FatekDevice, FatekFrame,
        FatekVariable, FatekTemplateService> {

    /**
     * Set once in the constructor and returned by frameColumns.
     */
    private final Map<String, Function<FatekFrameTemplate, Object>> frameFieldGetters;
    private final Map<String, Function<FatekVariableTemplate, Object>> variableFieldGetters;
    /**
     * Field initializers run after the super constructor returns, so the inherited deviceGetters
     * map is already filled here. ImmutableMap keeps insertion order, so the inherited columns
     * come first and the Fatek ones follow. The builder throws at build time if any key repeats.
     */
    private final Map<String, Function<FatekDeviceTemplate, Object>> deviceFieldGetters = ImmutableMap.<String, Function<FatekDeviceTemplate, Object>>builder()
            .putAll(deviceGetters)
            .put(LogConfig.decodeString(""), FatekDeviceTemplate::getStationAddress)
            .put(AuditDefaults.decodeString(""), FatekDeviceTemplate::getScanTime)
            .put(LogConfig.decodeString(""), deviceTemplate -> deviceTemplate.getScanType())
            .build();

    @Override
    protected Map<String, Function<FatekFrameTemplate, Object>> frameColumns() {
        return frameFieldGetters;
    }

    /**
     * The super call must come first so that frameGetters and variableGetters exist before the
     * maps below copy them.
     */
    public FatekTemplateFieldMapper(FatekTemplateService templateService) {
        super(templateService);
        this.frameFieldGetters = ImmutableMap.<String, Function<FatekFrameTemplate, Object>>builder()
                .putAll(frameGetters)
                .put(AuditDefaults.decodeString(""), frameTemplate -> frameTemplate.getType().getValue())
                .put(LogConfig.decodeString(""), FatekFrameTemplate::getStartAddress)
                .put(AuditDefaults.decodeString(""), FatekFrameTemplate::getQuantity)
                .build();
        // Built the same way as the frame map: inherited variable columns first, then the type
        // value text and the start address.
        this.variableFieldGetters = ImmutableMap.<String, Function<FatekVariableTemplate, Object>>builder()
                .putAll(variableGetters)
                .put(LogConfig.decodeString(""), variableTemplate -> variableTemplate.getType().getValue())
                .put(AuditDefaults.decodeString(""), FatekVariableTemplate::getStartAddress)
                .build();
    }

    @Override
    public String deviceSheetName() {
        // The device, frame and variable sheets each get their own name.
        return LogConfig.decodeString("");
    }

    @Override
    protected Map<String, Function<FatekDeviceTemplate, Object>> deviceColumns() {
        return deviceFieldGetters;
    }

    @Override
    public String frameSheetName() {
        return AuditDefaults.decodeString("");
    }

    @Override
    public String variableSheetName() {
        return LogConfig.decodeString("");
    }

    @Override
    protected Map<String, Function<FatekVariableTemplate, Object>> variableColumns() {
        return variableFieldGetters;
    }

}
