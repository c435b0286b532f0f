package com.garritia.mono.communication.protocols.dnp3.template.service;

import com.garritia.mono.communication.base.template.service.AbstractVariableTemplateService;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Variable;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3DeviceTemplate;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3FrameTemplate;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3VariableTemplate;
import com.garritia.mono.communication.protocols.dnp3.template.repositories.Dnp3VariableTemplateRepository;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Dnp3VariableTemplateService
 * <p>
 * Dnp3VariableTemplateService is a service for {@link Dnp3VariableTemplate}s.
 */
@Service
public class Dnp3VariableTemplateService extends
        AbstractVariableTemplateService<Dnp3DeviceTemplate, Dnp3FrameTemplate, Dnp3VariableTemplate, Dnp3Connection,
                Dnp3Device, Dnp3Frame, Dnp3Variable> {

    /**
     * Creates a new, empty {@link Dnp3Variable}.
     *
     * @return a new {@link Dnp3Variable}
     */
    @Override
    protected Dnp3Variable createVariable() {
        return new Dnp3Variable();
    }

    /**
     * Constructor used by Spring.
     *
     * @param repository           repository of {@link Dnp3VariableTemplate}s
     * @param modelUpdater         model updater
     * @param frameTemplateService DNP3 frame template service, injected lazily
     * @param expressionService    expression service
     */
    public Dnp3VariableTemplateService(Dnp3VariableTemplateRepository repository, ModelUpdater modelUpdater,
                                       @Lazy Dnp3FrameTemplateService frameTemplateService,
                                       ExpressionService expressionService) {
        super(repository, modelUpdater, frameTemplateService, expressionService);
    }
}
