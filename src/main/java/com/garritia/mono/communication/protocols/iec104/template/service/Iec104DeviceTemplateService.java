/*
 * Specializes the shared device-template service for IEC 104. It hands the base class the template
 * repository, the model updater, the four IEC 104 model services and the frame and variable
 * template services. It also supplies newDevice, so the base class can create IEC 104 devices
 * without knowing the concrete type.
 */
package com.garritia.mono.communication.protocols.iec104.template.service;

import com.garritia.mono.communication.base.template.service.AbstractDeviceTemplateService;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;
import com.garritia.mono.communication.protocols.iec104.service.Iec104ConnectionService;
import com.garritia.mono.communication.protocols.iec104.service.Iec104DeviceService;
import com.garritia.mono.communication.protocols.iec104.service.Iec104FrameService;
import com.garritia.mono.communication.protocols.iec104.service.Iec104VariableService;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104DeviceTemplate;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104FrameTemplate;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104VariableTemplate;
import com.garritia.mono.communication.protocols.iec104.template.repositories.Iec104DeviceTemplateRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.stereotype.Service;

@Service
public class Iec104DeviceTemplateService
        extends AbstractDeviceTemplateService<Iec104DeviceTemplate, Iec104FrameTemplate, Iec104VariableTemplate,
        Iec104Connection, Iec104Device, Iec104Frame, Iec104Variable> {

    public Iec104DeviceTemplateService(
            Iec104DeviceTemplateRepository repository, ModelUpdater modelUpdater,
            Iec104ConnectionService connectionService, Iec104DeviceService deviceService,
            Iec104FrameService frameService, Iec104VariableService variableService,
            Iec104FrameTemplateService frameTemplateService, Iec104VariableTemplateService variableTemplateService) {

        super(repository, modelUpdater, connectionService, deviceService, frameService,
                variableService, frameTemplateService, variableTemplateService);

    }

    @Override
    protected Iec104Device newDevice() {
        // Returns a new instance on each call, so two callers never share one device object.
        return new Iec104Device();
    }
}
