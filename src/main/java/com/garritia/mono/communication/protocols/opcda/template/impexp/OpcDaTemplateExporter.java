/*
 * Defines the OPC DA columns and sheet names used when exporting device, frame and variable
 * templates. Each column is a title mapped to a getter; the inherited generic getter maps
 * deviceGetters, frameGetters and variableGetters are copied first, then the protocol-specific
 * columns are appended. The finished maps are exposed through the deviceColumns, frameColumns and
 * variableColumns overrides, and the sheet names through the three sheet-name methods.
 */
package com.garritia.mono.communication.protocols.opcda.template.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.model.FrameSummary;
import com.garritia.mono.communication.base.services.BaseConnection;
import com.garritia.mono.communication.base.template.export.AbstractTemplateExporter;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaConnection;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaDevice;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaFrame;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaVariable;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaDeviceTemplate;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaFrameTemplate;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaVariableTemplate;
import com.garritia.mono.communication.protocols.opcda.template.service.OpcDaTemplateService;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class OpcDaTemplateExporter extends AbstractTemplateExporter<OpcDaDeviceTemplate, OpcDaFrameTemplate, OpcDaVariableTemplate, OpcDaConnection, OpcDaDevice, OpcDaFrame, OpcDaVariable, OpcDaTemplateService> {

    private final Map<String, Function<OpcDaVariableTemplate, Object>> variableFieldGetters;
    private final Map<String, Function<OpcDaFrameTemplate, Object>> frameFieldGetters;
    /**
     * A field initializer runs after the superclass constructor, so it can read the inherited
     * deviceGetters. ImmutableMap keeps insertion order, so inherited columns come before the OPC
     * DA ones, and build throws IllegalArgumentException on a duplicate title.
     */
    private final Map<String, Function<OpcDaDeviceTemplate, Object>> deviceFieldGetters =
            ImmutableMap.<String, Function<OpcDaDeviceTemplate, Object>>builder()
                    .putAll(deviceGetters)
                    .put(FrameSummary.readText(""), OpcDaDeviceTemplate::getComprogId)
                    .put(BaseConnection.readKey(""), OpcDaDeviceTemplate::getScanTime)
                    .put(FrameSummary.readText(""), OpcDaDeviceTemplate::getScanType)
                    .put(BaseConnection.readKey(""), OpcDaDeviceTemplate::getServerStatusCheckTime)
                    .build();

    @Override
    public String variableSheetName() {
        return FrameSummary.readText("");
    }

    @Override
    protected Map<String, Function<OpcDaFrameTemplate, Object>> frameColumns() {
        // Returns the same immutable map on each call, so callers cannot alter the columns.
        return this.frameFieldGetters;
    }

    @Override
    protected Map<String, Function<OpcDaVariableTemplate, Object>> variableColumns() {
        return this.variableFieldGetters;
    }

    @Override
    public String frameSheetName() {
        return BaseConnection.readKey("");
    }

    /**
     * Spring can call this protected constructor reflectively; the base constructor has run before
     * the maps below are built from its getters.
     */
    protected OpcDaTemplateExporter(OpcDaTemplateService templateService) {
        super(templateService);
        // Insertion order is kept, so the deadband column follows all inherited frame columns; a
        // duplicate title makes build throw.
        this.frameFieldGetters = ImmutableMap.<String, Function<OpcDaFrameTemplate, Object>>builder()
                .putAll(frameGetters)
                .put(FrameSummary.readText(""), OpcDaFrameTemplate::getPercentDeadband)
                .build();
        this.variableFieldGetters = ImmutableMap.<String, Function<OpcDaVariableTemplate, Object>>builder()
                .putAll(variableGetters)
                .put(BaseConnection.readKey(""), template -> template.getType().getValue())
                .build();
    }

    @Override
    protected Map<String, Function<OpcDaDeviceTemplate, Object>> deviceColumns() {
        return this.deviceFieldGetters;
    }

    @Override
    public String deviceSheetName() {
        return FrameSummary.readText("");
    }
}
