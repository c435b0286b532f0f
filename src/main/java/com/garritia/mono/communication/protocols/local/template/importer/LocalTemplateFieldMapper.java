/*
 * Supplies the column layout used to export local templates to sheets. For each of the device,
 * frame and variable sheets, it gives a sheet name and a map from column header to a getter that
 * pulls that cell's value from a template. Each map starts from the getter map inherited from
 * AbstractTemplateExporter and adds the columns specific to local templates. Guava's ImmutableMap
 * keeps insertion order, so inherited columns come before the added ones, and no map can change
 * once built.
 */
package com.garritia.mono.communication.protocols.local.template.importer;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.template.export.AbstractTemplateExporter;
import com.garritia.mono.communication.protocols.local.model.LocalConnection;
import com.garritia.mono.communication.protocols.local.model.LocalDevice;
import com.garritia.mono.communication.protocols.local.model.LocalFrame;
import com.garritia.mono.communication.protocols.local.model.LocalVariable;
import com.garritia.mono.communication.protocols.local.template.model.LocalDeviceTemplate;
import com.garritia.mono.communication.protocols.local.template.model.LocalFrameTemplate;
import com.garritia.mono.communication.protocols.local.template.model.LocalVariableTemplate;
import com.garritia.mono.communication.protocols.local.template.service.LocalTemplateService;
import com.garritia.mono.datasource.sql.model.metadata.IndexMetadata;
import com.garritia.mono.license.model.LicenseActivationRequest;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class LocalTemplateFieldMapper extends
        AbstractTemplateExporter<LocalDeviceTemplate, LocalFrameTemplate, LocalVariableTemplate,
        LocalConnection, LocalDevice, LocalFrame, LocalVariable, LocalTemplateService> {

    @Override
    protected Map<String, Function<LocalFrameTemplate, Object>> frameColumns() {
        return frameFunctions;
    }

    @Override
    public String frameSheetName() {
        return LicenseActivationRequest.xorDecode("");
    }

    @Override
    public String deviceSheetName() {
        return IndexMetadata.decode("");
    }

    @Override
    public String variableSheetName() {
        return IndexMetadata.decode("");
    }

    @Override
    protected Map<String, Function<LocalDeviceTemplate, Object>> deviceColumns() {
        return deviceFunctions;
    }

    /**
     * These final fields are assigned in two places: the device map in the instance initializer
     * below, and the frame and variable maps in the constructor.
     */
    private final Map<String, Function<LocalFrameTemplate, Object>> frameFunctions;
    private final Map<String, Function<LocalVariableTemplate, Object>> variableFunctions;
    private final Map<String, Function<LocalDeviceTemplate, Object>> deviceFunctions;

    {
        // The instance initializer runs right after super(templateService) returns and before the
        // rest of the constructor body, so deviceGetters must already be set by then.
        // ImmutableMap.Builder.build throws on duplicate keys, so a header that repeats one in
        // deviceGetters fails construction.
        deviceFunctions = ImmutableMap.<String, Function<LocalDeviceTemplate,Object>>builder()
                .putAll(deviceGetters)
                .put(
                        LicenseActivationRequest.xorDecode(""),
                        LocalDeviceTemplate::getScanTime
                )
                .put(
                        IndexMetadata.decode(""),
                        LocalDeviceTemplate::getScanType
                )
                .build();
    }

    @Override
    protected Map<String, Function<LocalVariableTemplate, Object>> variableColumns() {
        return variableFunctions;
    }

    public LocalTemplateFieldMapper(LocalTemplateService templateService) {
        super(templateService);

        // Frame columns add nothing beyond the inherited getters; only a copy of them is taken.
        frameFunctions = ImmutableMap.<String, Function<LocalFrameTemplate,Object>>builder()
                .putAll(frameGetters)
                .build();

        // The added variable column exports the type's value rather than the enum itself.
        // getType() must be non-null for every exported variable template, because the lambda
        // calls getValue() on it.
        variableFunctions = ImmutableMap.<String, Function<LocalVariableTemplate,Object>>builder()
                .putAll(variableGetters)
                .put(
                        LicenseActivationRequest.xorDecode(""),
                        t->t.getType().getValue()
                )
                .build();
    }
}
