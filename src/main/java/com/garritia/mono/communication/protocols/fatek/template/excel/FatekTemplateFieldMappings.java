/*
 * Provides three maps, one per template kind, from column name to a getter for
 * AbstractTemplateFieldMapper, which reads them through the overridden getters. Each map starts
 * with the base class's shared columns. Variables then add type and start address. Devices add
 * station address, scan time and scan type. Frames add type, start address and quantity. The maps
 * are built once in the constructor, and every getter returns the same immutable instance.
 */
package com.garritia.mono.communication.protocols.fatek.template.excel;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.model.FrameSummary;
import com.garritia.mono.communication.base.template.io.AbstractTemplateFieldMapper;
import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.communication.protocols.fatek.model.FatekDevice;
import com.garritia.mono.communication.protocols.fatek.model.FatekFrame;
import com.garritia.mono.communication.protocols.fatek.model.FatekVariable;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekDeviceTemplate;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekFrameTemplate;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekVariableTemplate;
import com.garritia.mono.communication.protocols.fatek.template.services.FatekDeviceTemplateService;
import com.garritia.mono.impexp.model.ImportResult;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class FatekTemplateFieldMappings extends AbstractTemplateFieldMapper<FatekDeviceTemplate, FatekFrameTemplate, FatekVariableTemplate, FatekConnection, FatekDevice, FatekFrame, FatekVariable, FatekDeviceTemplateService> {

    /**
     * Each key is a column name and each value reads one cell's value from a template.
     * ImmutableMap keeps insertion order, so the base columns come before the Fatek ones.
     */
    private final Map<String, Function<FatekVariableTemplate, Object>> variableColumns;
    private final Map<String, Function<FatekDeviceTemplate, Object>> deviceColumns;
    private final Map<String, Function<FatekFrameTemplate, Object>> frameColumns;


    public FatekTemplateFieldMappings(FatekDeviceTemplateService deviceTemplateService) {
        // baseVariableColumns and the other two base maps are superclass fields, read here once
        // super has returned.
        super(deviceTemplateService);
        // ImmutableMap.Builder rejects duplicate keys at build(). Every column name added here
        // must therefore differ from the others and from the base map's keys, or creating this
        // bean fails. The type is exported as its getValue() result, and a null type would throw
        // NullPointerException when that column is read.
        variableColumns = ImmutableMap.<String, Function<FatekVariableTemplate, Object>>builder()
                .putAll(baseVariableColumns)
                .put(ImportResult.key(""), template -> template.getType().getValue())
                .put(FrameSummary.label(""), FatekVariableTemplate::getStartAddress)
                .build();

        // Scan type is exported as the object itself. The variable and frame types, by contrast,
        // export their getValue() result.
        deviceColumns = ImmutableMap.<String, Function<FatekDeviceTemplate, Object>>builder()
                .putAll(baseDeviceColumns)
                .put(ImportResult.key(""), FatekDeviceTemplate::getStationAddress)
                .put(FrameSummary.label(""), FatekDeviceTemplate::getScanTime)
                .put(ImportResult.key(""), FatekDeviceTemplate::getScanType)
                .build();


        // The same duplicate-key rule applies here. A frame with a null type throws when its type
        // column is read.
        frameColumns = ImmutableMap.<String, Function<FatekFrameTemplate, Object>>builder()
                .putAll(baseFrameColumns)
                .put(FrameSummary.label(""), frameTemplate -> frameTemplate.getType().getValue())
                .put(ImportResult.key(""), FatekFrameTemplate::getStartAddress)
                .put(FrameSummary.label(""), FatekFrameTemplate::getQuantity)
                .build();
    }

    /**
     * Every call returns the same map, and callers cannot change it.
     */
    @Override
    protected Map<String, Function<FatekVariableTemplate, Object>> getVariableColumns() {
        return variableColumns;
    }

    @Override
    protected Map<String, Function<FatekDeviceTemplate, Object>> getDeviceColumns() {
        return deviceColumns;
    }

    @Override
    protected Map<String, Function<FatekFrameTemplate, Object>> getFrameColumns() {
        return frameColumns;
    }

    @Override
    public String getVariableSheetName() {
        // All three sheet names come from helper calls rather than literals.
        return ImportResult.key("");
    }

    @Override
    public String getFrameSheetName() {
        return FrameSummary.label("");
    }

    @Override
    public String getDeviceSheetName() {
        return ImportResult.key("");
    }
}
