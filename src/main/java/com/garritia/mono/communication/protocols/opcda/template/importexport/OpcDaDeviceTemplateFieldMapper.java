/*
 * Supplies the OPC DA column layout for device template import and export. For the device, frame
 * and variable levels it holds an ordered map from column key to a getter on the matching
 * template. Each map starts with the shared base fields and then appends the protocol-specific
 * getters. The abstract mapper reads the maps through getDeviceFields, getFrameFields and
 * getVariableFields. Every key comes from a decodeString helper.
 */
package com.garritia.mono.communication.protocols.opcda.template.importexport;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.auth.SecurityContextRunner;
import com.garritia.mono.communication.base.model.DeviceView;
import com.garritia.mono.communication.base.template.io.AbstractTemplateFieldMapper;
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
public class OpcDaDeviceTemplateFieldMapper extends
        AbstractTemplateFieldMapper<OpcDaDeviceTemplate, OpcDaFrameTemplate, OpcDaVariableTemplate,
                OpcDaConnection, OpcDaDevice, OpcDaFrame, OpcDaVariable, OpcDaTemplateService> {
    private final Map<String, Function<OpcDaFrameTemplate, Object>> frameTemplateFields;
    private final Map<String, Function<OpcDaVariableTemplate, Object>> variableTemplateFields;

    /**
     * This is a field initializer, which Java runs after the super constructor returns, so
     * baseDeviceFields is already usable here. ImmutableMap keeps insertion order, putting the
     * base columns first. build() throws if any key appears twice.
     */
    private final Map<String, Function<OpcDaDeviceTemplate, Object>> deviceTemplateFields =
            ImmutableMap.<String, Function<OpcDaDeviceTemplate, Object>>builder()
                    .putAll(baseDeviceFields)
                    .put(SecurityContextRunner.decodeString(""), OpcDaDeviceTemplate::getComprogId)
                    .put(DeviceView.decodeString(""), OpcDaDeviceTemplate::getScanTime)
                    .put(SecurityContextRunner.decodeString(""), OpcDaDeviceTemplate::getScanType)
                    .put(DeviceView.decodeString(""), OpcDaDeviceTemplate::getServerStatusCheckTime)
                    .build();

    @Override
    protected Map<String, Function<OpcDaDeviceTemplate, Object>> getDeviceFields() {
        return deviceTemplateFields;
    }

    @Override
    protected Map<String, Function<OpcDaFrameTemplate, Object>> getFrameFields() {
        return frameTemplateFields;
    }

    @Override
    public String getDeviceTemplateKey() {
        return SecurityContextRunner.decodeString("");
    }

    protected OpcDaDeviceTemplateFieldMapper(OpcDaTemplateService deviceTemplateService) {
        super(deviceTemplateService);

        // Built in the same way as the device map: the shared base frame fields first, then the
        // percent deadband getter.
        this.frameTemplateFields =
                ImmutableMap.<String, Function<OpcDaFrameTemplate, Object>>builder()
                        .putAll(baseFrameFields)
                        .put(SecurityContextRunner.decodeString(""), OpcDaFrameTemplate::getPercentDeadband)
                        .build();

        this.variableTemplateFields =
                ImmutableMap.<String, Function<OpcDaVariableTemplate, Object>>builder()
                        .putAll(baseVariableFields)
                        .put(DeviceView.decodeString(""), template -> template.getType().getValue())
                        .build();
    }

    /**
     * The id, name and device template keys are fixed strings that the decode helpers recompute on
     * each call.
     */
    @Override
    public String getIdKey() {
        return SecurityContextRunner.decodeString("");
    }

    @Override
    public String getNameKey() {
        return DeviceView.decodeString("");
    }

    @Override
    protected Map<String, Function<OpcDaVariableTemplate, Object>> getVariableFields() {
        return variableTemplateFields;
    }
}
