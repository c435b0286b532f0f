/*
 * Supplies the name-to-getter tables that the shared template field mapper uses to read values
 * from local device, frame and variable templates. Each table starts from the common getters
 * inherited from the parent and adds the fields only local templates have: two extra device fields
 * and a variable type. The three key methods give the parent the keys it uses for type, name and
 * value. The tables are built once per instance and do not change afterwards.
 */
package com.garritia.mono.communication.protocols.local.template.importexport;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.broadcast.restcontrollers.BroadcastController;
import com.garritia.mono.communication.base.template.io.AbstractTemplateFieldMapper;
import com.garritia.mono.communication.protocols.local.model.LocalConnection;
import com.garritia.mono.communication.protocols.local.model.LocalDevice;
import com.garritia.mono.communication.protocols.local.model.LocalFrame;
import com.garritia.mono.communication.protocols.local.model.LocalVariable;
import com.garritia.mono.communication.protocols.local.template.model.LocalDeviceTemplate;
import com.garritia.mono.communication.protocols.local.template.model.LocalFrameTemplate;
import com.garritia.mono.communication.protocols.local.template.model.LocalVariableTemplate;
import com.garritia.mono.communication.protocols.local.template.service.LocalDeviceTemplateService;
import com.garritia.mono.script.repositories.GlobalObjectRepository;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class LocalTemplateFieldAccessor extends AbstractTemplateFieldMapper<LocalDeviceTemplate, LocalFrameTemplate,
        LocalVariableTemplate, LocalConnection, LocalDevice, LocalFrame, LocalVariable, LocalDeviceTemplateService> {

    /**
     * Field initializers run after the parent constructor returns, so commonDeviceFieldGetters is
     * read only then. Guava's builder rejects a key added twice, so a local key equal to a common
     * one makes build throw and the bean fails to create.
     */
    private final Map<String, Function<LocalDeviceTemplate, Object>> deviceFieldGetters =
            ImmutableMap.<String, Function<LocalDeviceTemplate, Object>>builder()
                    .putAll(commonDeviceFieldGetters)
                    .put(BroadcastController.m_zDa(""), LocalDeviceTemplate::getScanTime)
                    .put(GlobalObjectRepository.m_MG(""), LocalDeviceTemplate::getScanType)
                    .build();

    /**
     * Frames add no getters of their own, so this is a fixed copy of the common frame getters.
     */
    private final Map<String, Function<LocalFrameTemplate, Object>> frameFieldGetters =
            ImmutableMap.<String, Function<LocalFrameTemplate, Object>>builder()
                    .putAll(commonFrameFieldGetters)
                    .build();

    /**
     * The type getter reads the enum's stored value, so applying it to a variable template whose
     * type is null throws NullPointerException.
     */
    private final Map<String, Function<LocalVariableTemplate, Object>> variableFieldGetters =
            ImmutableMap.<String, Function<LocalVariableTemplate, Object>>builder()
                    .putAll(commonVariableFieldGetters)
                    .put(BroadcastController.m_zDa(""), t -> t.getType().getValue())
                    .build();

    public LocalTemplateFieldAccessor(LocalDeviceTemplateService deviceTemplateService) {
        super(deviceTemplateService);
    }

    @Override
    protected Map<String, Function<LocalDeviceTemplate, Object>> getDeviceFieldMap() {
        return deviceFieldGetters;
    }

    @Override
    protected Map<String, Function<LocalFrameTemplate, Object>> getFrameFieldMap() {
        return frameFieldGetters;
    }

    @Override
    protected Map<String, Function<LocalVariableTemplate, Object>> getVariableFieldMap() {
        return variableFieldGetters;
    }

    @Override
    public String getTypeKey() {
        return GlobalObjectRepository.m_MG("");
    }

    @Override
    public String getNameKey() {
        return GlobalObjectRepository.m_MG("");
    }

    @Override
    public String getValueKey() {
        return BroadcastController.m_zDa("");
    }
}
