package com.garritia.mono.communication.protocols.dnp3.template.service;

import com.garritia.mono.communication.base.template.service.AbstractFrameTemplateService;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Variable;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3DeviceTemplate;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3FrameTemplate;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3VariableTemplate;
import com.garritia.mono.communication.protocols.dnp3.template.repositories.Dnp3FrameTemplateRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Dnp3FrameTemplateService
 * <p>
 * Dnp3FrameTemplateService is a service for {@link Dnp3FrameTemplate}s.
 */
@Service
public class Dnp3FrameTemplateService
        extends AbstractFrameTemplateService<Dnp3DeviceTemplate, Dnp3FrameTemplate, Dnp3VariableTemplate, Dnp3Connection,
        Dnp3Device, Dnp3Frame, Dnp3Variable> {

    /**
     * Creates a new, empty {@link Dnp3Frame}.
     *
     * @return a new {@link Dnp3Frame}
     */
    @Override
    protected Dnp3Frame createFrame() {
        return new Dnp3Frame();
    }

    /**
     * Constructor used by Spring.
     *
     * @param repository              repository of {@link Dnp3FrameTemplate}s
     * @param modelUpdater            model updater
     * @param deviceTemplateService   DNP3 device template service, injected lazily
     * @param variableTemplateService DNP3 variable template service
     */
    public Dnp3FrameTemplateService(Dnp3FrameTemplateRepository repository, ModelUpdater modelUpdater,
                                    @Lazy Dnp3DeviceTemplateService deviceTemplateService,
                                    Dnp3VariableTemplateService variableTemplateService) {
        super(repository, modelUpdater, deviceTemplateService, variableTemplateService);
    }
}
