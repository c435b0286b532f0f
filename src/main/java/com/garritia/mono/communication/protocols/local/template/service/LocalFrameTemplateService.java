/*
 * Local-protocol version of the shared frame template service, tying frame template logic to
 * LocalFrame and to the local device and variable template services. During import it is used by
 * both LocalFrameTemplateProcessor and LocalFrameTemplateSaver.
 */
package com.garritia.mono.communication.protocols.local.template.service;

import com.garritia.mono.communication.base.template.service.AbstractFrameTemplateService;
import com.garritia.mono.communication.protocols.local.model.LocalConnection;
import com.garritia.mono.communication.protocols.local.model.LocalDevice;
import com.garritia.mono.communication.protocols.local.model.LocalFrame;
import com.garritia.mono.communication.protocols.local.model.LocalVariable;
import com.garritia.mono.communication.protocols.local.template.model.LocalDeviceTemplate;
import com.garritia.mono.communication.protocols.local.template.model.LocalFrameTemplate;
import com.garritia.mono.communication.protocols.local.template.model.LocalVariableTemplate;
import com.garritia.mono.communication.protocols.local.template.repositories.LocalFrameTemplateRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class LocalFrameTemplateService
        extends AbstractFrameTemplateService<LocalDeviceTemplate, LocalFrameTemplate, LocalVariableTemplate, LocalConnection, LocalDevice, LocalFrame, LocalVariable> {

    /**
     * Gives a new, empty LocalFrame on each call, so the parent can create the concrete frame
     * type.
     */
    @Override
    protected LocalFrame createFrame() {
        return new LocalFrame();
    }

    public LocalFrameTemplateService(LocalFrameTemplateRepository frameTemplateRepository,
                                     ModelUpdater modelUpdater,
                                     @Lazy LocalDeviceTemplateService deviceTemplateService,
                                     LocalVariableTemplateService variableTemplateService) {
        super(frameTemplateRepository, modelUpdater, deviceTemplateService, variableTemplateService);
    }
}
