/*
 * Supplies the EtherNet/IP column names and value getters for the device, frame and variable
 * template sheets. It extends the base getter maps inherited from AbstractTemplateFieldMapper with
 * protocol fields. Each map links a column name to a function that reads that value from a
 * template. The overridden accessors hand these maps and the three sheet names to the superclass.
 * Frame templates add nothing beyond the base frame getters.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.template.copy;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.AppVersion;
import com.garritia.mono.communication.base.template.io.AbstractTemplateFieldMapper;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpConnection;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpDevice;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpFrame;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpVariable;
import com.garritia.mono.communication.protocols.ethernet_ip.template.services.EthernetIpDeviceTemplateService;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpDeviceTemplate;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpFrameTemplate;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpVariableTemplate;
import com.garritia.mono.script.services.GlobalObjectService;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

/**
 * Mapper for the {@link EthernetIpDeviceTemplate}, {@link EthernetIpFrameTemplate} and
 * {@link EthernetIpVariableTemplate}
 */
@Component
public class EthernetIpTemplateFieldMapper
        extends AbstractTemplateFieldMapper<EthernetIpDeviceTemplate, EthernetIpFrameTemplate,
        EthernetIpVariableTemplate, EthernetIpConnection, EthernetIpDevice, EthernetIpFrame, EthernetIpVariable,
        EthernetIpDeviceTemplateService> {

    /**
     * Constructor for {@link EthernetIpTemplateFieldMapper}
     *
     * @param deviceTemplateService device template service
     */
    public EthernetIpTemplateFieldMapper(EthernetIpDeviceTemplateService deviceTemplateService) {
        // Java runs super first, then the deviceGetters and frameGetters field initializers, then
        // the rest of this body. The base maps read there and below must therefore already be
        // filled when the superclass constructor returns.
        super(deviceTemplateService);

        // Copies every base variable getter and adds two that return the value of the type and bit
        // parent type enums. A template with a null type makes that getter throw when called.
        // ImmutableMap's build throws on a repeated key, so the added names must differ from the
        // base names.
        variableGetters = ImmutableMap.<String, Function<EthernetIpVariableTemplate, Object>>builder()
                .putAll(baseVariableGetters)
                .put(AppVersion.decodeXorString(""), variableTemplate -> variableTemplate.getType().getValue())
                .put(GlobalObjectService.unscramble(""), variableTemplate -> variableTemplate.getBitParentType().getValue())
                .build();
    }

    /**
     * Map holding the {@link EthernetIpDeviceTemplate}'s fields as keys and appropriate getters as entries
     */
    private final Map<String, Function<EthernetIpDeviceTemplate, Object>> deviceGetters =
            ImmutableMap.<String, Function<EthernetIpDeviceTemplate, Object>>builder()
                    .putAll(baseDeviceGetters)
                    .put(GlobalObjectService.unscramble(""), EthernetIpDeviceTemplate::getSlot)
                    .put(AppVersion.decodeXorString(""), EthernetIpDeviceTemplate::getScanTime)
                    .put(GlobalObjectService.unscramble(""), deviceTemplate -> deviceTemplate.getScanType())
                    .build();

    /**
     * Final with no initializer, so it is assigned exactly once in the constructor.
     */
    private final Map<String, Function<EthernetIpVariableTemplate, Object>> variableGetters;

    /**
     * Holds only the base frame getters, copied into an immutable map.
     */
    private final Map<String, Function<EthernetIpFrameTemplate, Object>> frameGetters =
            ImmutableMap.<String, Function<EthernetIpFrameTemplate, Object>>builder()
                    .putAll(baseFrameGetters)
                    .build();

    /**
     * The three sheet-name methods call the decode helpers again on every call instead of caching
     * the result.
     */
    @Override
    public String getDeviceSheetName() {
        return GlobalObjectService.unscramble("");
    }

    @Override
    public String getFrameSheetName() {
        return AppVersion.decodeXorString("");
    }

    @Override
    public String getVariableSheetName() {
        return AppVersion.decodeXorString("");
    }

    /**
     * Each getter accessor returns the same immutable map on every call, so callers cannot add or
     * remove entries.
     */
    @Override
    protected Map<String, Function<EthernetIpVariableTemplate, Object>> getVariableGetters() {
        return variableGetters;
    }

    @Override
    protected Map<String, Function<EthernetIpDeviceTemplate, Object>> getDeviceGetters() {
        return deviceGetters;
    }

    @Override
    protected Map<String, Function<EthernetIpFrameTemplate, Object>> getFrameGetters() {
        return frameGetters;
    }
}
