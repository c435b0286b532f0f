/*
 * Defines the sheet names and the column-to-getter maps that the OPC UA template exporter uses to
 * write device, frame and variable templates. Each map starts from the common getters inherited
 * from the base exporter and then appends OPC UA-specific columns keyed by decoded header names.
 * Guava's immutable map keeps insertion order, so the column order follows the builder calls. The
 * base class calls the column and sheet-name methods, and the maps are built once and never change
 * afterward.
 */
package com.garritia.mono.communication.protocols.opcua.template.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.animation.model.RunAnimScriptDto;
import com.garritia.mono.communication.base.template.export.AbstractTemplateExporter;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaConnection;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaDevice;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaVariable;
import com.garritia.mono.communication.protocols.opcua.model.Tree;
import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaDeviceTemplate;
import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaFrameTemplate;
import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaVariableTemplate;
import com.garritia.mono.communication.protocols.opcua.template.service.OpcUaTemplateService;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

/**
 * {@code OpcUaTemplateFieldMappings} is responsible for storing the getter
 * functions to exports fields of opcua models.
 */
@Component
public class OpcUaTemplateFieldMappings extends
        AbstractTemplateExporter<OpcUaDeviceTemplate, OpcUaFrameTemplate, OpcUaVariableTemplate, OpcUaConnection, OpcUaDevice, OpcUaFrame, OpcUaVariable, OpcUaTemplateService> {

    /**
     * Unlike the device and frame maps, this one is built in the constructor; it is final and
     * assigned exactly once there.
     */
    private final Map<String, Function<OpcUaVariableTemplate, Object>> variableFieldGetters;

    /**
     * Field initializers run after the super constructor returns, so the inherited common device
     * getters are already set when they are copied here. The OPC UA base path, scan time and scan
     * type columns are appended after them.
     */
    private final Map<String, Function<OpcUaDeviceTemplate, Object>> deviceFieldGetters = ImmutableMap
            .<String, Function<OpcUaDeviceTemplate, Object>>builder().putAll(deviceGetters)
            .put(Tree.decode(""), (Function<OpcUaDeviceTemplate, Object>) OpcUaDeviceTemplate::getBasePath)
            .put(RunAnimScriptDto.decode(""), (Function<OpcUaDeviceTemplate, Object>) OpcUaDeviceTemplate::getScanTime)
            .put(Tree.decode(""), (Function<OpcUaDeviceTemplate, Object>) OpcUaDeviceTemplate::getScanType).build();

    /**
     * Follows the same pattern for frames: the common frame getters come first, then the OPC UA
     * path column.
     */
    private final Map<String, Function<OpcUaFrameTemplate, Object>> frameFieldGetters = ImmutableMap
            .<String, Function<OpcUaFrameTemplate, Object>>builder().putAll(frameGetters)
            .put(RunAnimScriptDto.decode(""), (Function<OpcUaFrameTemplate, Object>) OpcUaFrameTemplate::getPath).build();

    /**
     * The device sheet name is produced by the decoding helper on each call rather than stored.
     */
    @Override
    public String deviceSheetName() {
        return RunAnimScriptDto.decode("");
    }

    @Override
    public String frameSheetName() {
        return Tree.decode("");
    }

    /**
     * Passes the template service to the base exporter, whose last type argument is the OPC UA
     * template service.
     */
    public OpcUaTemplateFieldMappings(OpcUaTemplateService templateService) {
        super(templateService);

        // Builds the variable columns: the common getters first, then type, namespace index,
        // identifier type, identifier, array flag and the first and second dimension indexes.
        variableFieldGetters = ImmutableMap.<String, Function<OpcUaVariableTemplate, Object>>builder()
                .putAll(variableGetters)
                .put(Tree.decode(""), (Function<OpcUaVariableTemplate, Object>) template -> template.getType().getValue())
                .put(RunAnimScriptDto.decode(""), (Function<OpcUaVariableTemplate, Object>) OpcUaVariableTemplate::getNamespaceIndex)
                .put(Tree.decode(""), (Function<OpcUaVariableTemplate, Object>) OpcUaVariableTemplate::getIdentifierType)
                .put(RunAnimScriptDto.decode(""), (Function<OpcUaVariableTemplate, Object>) OpcUaVariableTemplate::getIdentifier)
                .put(Tree.decode(""), (Function<OpcUaVariableTemplate, Object>) OpcUaVariableTemplate::getIsArray)
                .put(RunAnimScriptDto.decode(""), (Function<OpcUaVariableTemplate, Object>) OpcUaVariableTemplate::getFirstDimensionIndex)
                .put(Tree.decode(""), (Function<OpcUaVariableTemplate, Object>) OpcUaVariableTemplate::getSecondDimensionIndex)
                .build();
    }

    /**
     * Returns the same immutable map on every call, so any attempt by a caller to modify the frame
     * columns throws instead of altering them.
     */
    @Override
    protected Map<String, Function<OpcUaFrameTemplate, Object>> frameColumns() {
        return frameFieldGetters;
    }

    @Override
    protected Map<String, Function<OpcUaDeviceTemplate, Object>> deviceColumns() {
        return deviceFieldGetters;
    }

    @Override
    protected Map<String, Function<OpcUaVariableTemplate, Object>> variableColumns() {
        return variableFieldGetters;
    }

    /**
     * The variable sheet name is decoded on each call, like the device and frame sheet names.
     */
    @Override
    public String variableSheetName() {
        return RunAnimScriptDto.decode("");
    }
}
