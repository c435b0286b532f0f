/*
 * Local-protocol version of the shared device template service. It binds the generic template
 * logic to the local connection, device, frame and variable types and to their services. During
 * import, LocalFrameTemplateRowParser looks device templates up by name through it, and
 * LocalDeviceTemplateSaver saves them in batches. The frame and variable template services are
 * injected here directly, and the frame service receives this one back lazily, which lets Spring
 * build the pair.
 */
package com.garritia.mono.communication.protocols.local.template.service;

import com.garritia.mono.communication.base.template.service.AbstractDeviceTemplateService;
import com.garritia.mono.communication.protocols.local.model.LocalConnection;
import com.garritia.mono.communication.protocols.local.model.LocalDevice;
import com.garritia.mono.communication.protocols.local.model.LocalFrame;
import com.garritia.mono.communication.protocols.local.model.LocalVariable;
import com.garritia.mono.communication.protocols.local.service.LocalConnectionService;
import com.garritia.mono.communication.protocols.local.service.LocalDeviceService;
import com.garritia.mono.communication.protocols.local.service.LocalFrameService;
import com.garritia.mono.communication.protocols.local.service.LocalVariableService;
import com.garritia.mono.communication.protocols.local.template.model.LocalDeviceTemplate;
import com.garritia.mono.communication.protocols.local.template.model.LocalFrameTemplate;
import com.garritia.mono.communication.protocols.local.template.model.LocalVariableTemplate;
import com.garritia.mono.communication.protocols.local.template.repositories.LocalDeviceTemplateRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.stereotype.Service;

/**
 * {@link Service} class for {@link LocalDeviceTemplate} entity type
 */
@Service
public class LocalDeviceTemplateService extends
        AbstractDeviceTemplateService<LocalDeviceTemplate, LocalFrameTemplate, LocalVariableTemplate, LocalConnection, LocalDevice, LocalFrame, LocalVariable> {

    /**
     * Factory for a new, empty LocalDevice, so the parent can build the concrete device type
     * without naming it; each call gives a separate instance.
     */
    @Override
    protected LocalDevice createDevice() {
        return new LocalDevice();
    }

    /**
     * Constructor for {@link LocalDeviceTemplateService}
     *
     * @param localDeviceTemplateRepository LocalDeviceTemplateRepository instance.
     * @param modelUpdater                  ModelUpdater instance.
     * @param localConnectionService        LocalConnectionService instance.
     * @param localDeviceService            LocalDeviceService instance.
     * @param localFrameService             LocalFrameService instance.
     * @param localVariableService          LocalVariableService instance.
     * @param frameTemplateService          LocalFrameTemplateService instance.
     * @param variableTemplateService       LocalVariableTemplateService instance.
     */
    public LocalDeviceTemplateService(LocalDeviceTemplateRepository localDeviceTemplateRepository,
                                      ModelUpdater modelUpdater,
                                      LocalConnectionService localConnectionService,
                                      LocalDeviceService localDeviceService,
                                      LocalFrameService localFrameService,
                                      LocalVariableService localVariableService,
                                      LocalFrameTemplateService frameTemplateService,
                                      LocalVariableTemplateService variableTemplateService){
        // Passes all eight dependencies to the parent in the order it declares them; this class
        // keeps no fields of its own.
        super(localDeviceTemplateRepository, modelUpdater, localConnectionService, localDeviceService,
                        localFrameService, localVariableService, frameTemplateService, variableTemplateService);
    }
}
