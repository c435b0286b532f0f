/*
 * Binds the generic frame template service to the S7 model. The base class gets the S7 frame
 * template repository, the model updater, the device template service and the variable template
 * service, and this class adds createFrame for new S7Frame instances.
 */
package com.garritia.mono.communication.protocols.s7.template.services;

import com.garritia.mono.communication.base.template.services.AbstractFrameTemplateService;
import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.communication.protocols.s7.model.S7Device;
import com.garritia.mono.communication.protocols.s7.model.S7Frame;
import com.garritia.mono.communication.protocols.s7.model.S7Variable;
import com.garritia.mono.communication.protocols.s7.template.model.S7DeviceTemplate;
import com.garritia.mono.communication.protocols.s7.template.model.S7FrameTemplate;
import com.garritia.mono.communication.protocols.s7.template.model.S7VariableTemplate;
import com.garritia.mono.communication.protocols.s7.template.repositories.S7FrameTemplateRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Frame template service for S7 protocol
 */
@Service
public class S7FrameTemplateService extends AbstractFrameTemplateService<S7DeviceTemplate, S7FrameTemplate, S7VariableTemplate, S7Connection, S7Device, S7Frame, S7Variable> {

    public S7FrameTemplateService(S7FrameTemplateRepository frameTemplateRepository, ModelUpdater modelUpdater,
                                  @Lazy S7DeviceTemplateService deviceTemplateService, S7VariableTemplateService variableTemplateService) {
        super(frameTemplateRepository, modelUpdater, deviceTemplateService, variableTemplateService);
    }

    /**
     * A new S7Frame is returned on every call, giving the base service the concrete frame type.
     */
    @Override
    protected S7Frame createFrame() {
        return new S7Frame();
    }
}
