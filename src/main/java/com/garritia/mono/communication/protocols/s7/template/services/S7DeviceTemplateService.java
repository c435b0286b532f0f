/*
 * Binds the generic device template service to the S7 model. The base class gets the S7 device
 * template repository, the model updater, the S7 connection, device, frame and variable services,
 * and the S7 frame and variable template services. This class adds only createDevice, which makes
 * new S7Device instances for the base class.
 */
package com.garritia.mono.communication.protocols.s7.template.services;

import com.garritia.mono.communication.base.template.services.AbstractDeviceTemplateService;
import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.communication.protocols.s7.model.S7Device;
import com.garritia.mono.communication.protocols.s7.model.S7Frame;
import com.garritia.mono.communication.protocols.s7.model.S7Variable;
import com.garritia.mono.communication.protocols.s7.services.ConnectionService;
import com.garritia.mono.communication.protocols.s7.services.DeviceService;
import com.garritia.mono.communication.protocols.s7.services.FrameService;
import com.garritia.mono.communication.protocols.s7.services.VariableService;
import com.garritia.mono.communication.protocols.s7.template.model.S7DeviceTemplate;
import com.garritia.mono.communication.protocols.s7.template.model.S7FrameTemplate;
import com.garritia.mono.communication.protocols.s7.template.model.S7VariableTemplate;
import com.garritia.mono.communication.protocols.s7.template.repositories.S7DeviceTemplateRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.stereotype.Service;

/**
 * Device template service for S7 protocol
 */
@Service
public class S7DeviceTemplateService extends AbstractDeviceTemplateService<S7DeviceTemplate, S7FrameTemplate, S7VariableTemplate, S7Connection, S7Device, S7Frame, S7Variable> {

    /**
     * The frame and variable template services are taken eagerly here. S7FrameTemplateService gets
     * this service through a lazy proxy, which lets Spring build both beans even though each needs
     * the other.
     */
    public S7DeviceTemplateService(S7DeviceTemplateRepository deviceTemplateRepository, ModelUpdater modelUpdater,
                                   ConnectionService connectionService, DeviceService deviceService,
                                   FrameService frameService, VariableService variableService,
                                   S7FrameTemplateService frameTemplateService, S7VariableTemplateService variableTemplateService) {
        super(deviceTemplateRepository, modelUpdater, connectionService, deviceService, frameService, variableService, frameTemplateService, variableTemplateService);
    }

    /**
     * A new S7Device is returned on every call, so the base service gets the concrete device type
     * without naming it.
     */
    @Override
    protected S7Device createDevice() {
        return new S7Device();
    }
}
