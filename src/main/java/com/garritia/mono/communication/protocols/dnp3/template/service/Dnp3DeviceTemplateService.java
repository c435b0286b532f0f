package com.garritia.mono.communication.protocols.dnp3.template.service;

import com.garritia.mono.communication.base.template.service.AbstractDeviceTemplateService;
import com.garritia.mono.communication.protocols.dnp3.service.ConnectionService;
import com.garritia.mono.communication.protocols.dnp3.service.DeviceService;
import com.garritia.mono.communication.protocols.dnp3.service.FrameService;
import com.garritia.mono.communication.protocols.dnp3.service.VariableService;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Variable;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3DeviceTemplate;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3FrameTemplate;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3VariableTemplate;
import com.garritia.mono.communication.protocols.dnp3.template.repositories.Dnp3DeviceTemplateRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.stereotype.Service;

/**
 * Dnp3DeviceTemplateService
 * <p>
 * Dnp3DeviceTemplateService is a service for {@link Dnp3DeviceTemplate}s.
 */
@Service
public class Dnp3DeviceTemplateService extends
        AbstractDeviceTemplateService<Dnp3DeviceTemplate, Dnp3FrameTemplate, Dnp3VariableTemplate, Dnp3Connection,
                Dnp3Device, Dnp3Frame, Dnp3Variable> {

    /**
     * Constructor used by Spring.
     *
     * @param repository              repository of {@link Dnp3DeviceTemplate}s
     * @param modelUpdater            model updater
     * @param connectionService       DNP3 connection service
     * @param deviceService           DNP3 device service
     * @param frameService            DNP3 frame service
     * @param variableService         DNP3 variable service
     * @param frameTemplateService    DNP3 frame template service
     * @param variableTemplateService DNP3 variable template service
     */
    public Dnp3DeviceTemplateService(Dnp3DeviceTemplateRepository repository, ModelUpdater modelUpdater, ConnectionService connectionService,
                                     DeviceService deviceService, FrameService frameService, VariableService variableService,
                                     Dnp3FrameTemplateService frameTemplateService, Dnp3VariableTemplateService variableTemplateService) {
        super(repository, modelUpdater, connectionService, deviceService, frameService, variableService, frameTemplateService, variableTemplateService);
    }

    /**
     * Creates a new, empty {@link Dnp3Device}.
     *
     * @return a new {@link Dnp3Device}
     */
    @Override
    protected Dnp3Device createDevice() {
        return new Dnp3Device();
    }
}
