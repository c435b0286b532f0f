/*
 * Binds the generic template service to the DNP3 model types. It hands the base class the DNP3
 * connection and variable services, the expression service, the device, frame and variable
 * template repositories, and the model updater. Its three factory methods give the base class new,
 * empty DNP3 frame, variable and device objects to fill.
 */
package com.garritia.mono.communication.protocols.dnp3.template.services;

import com.garritia.mono.communication.base.template.service.AbstractTemplateService;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Variable;
import com.garritia.mono.communication.protocols.dnp3.service.ConnectionService;
import com.garritia.mono.communication.protocols.dnp3.service.VariableService;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3DeviceTemplate;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3FrameTemplate;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3VariableTemplate;
import com.garritia.mono.communication.protocols.dnp3.template.repositories.Dnp3DeviceTemplateRepository;
import com.garritia.mono.communication.protocols.dnp3.template.repositories.Dnp3FrameTemplateRepository;
import com.garritia.mono.communication.protocols.dnp3.template.repositories.Dnp3VariableTemplateRepository;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.stereotype.Service;

/**
 * Registered as a Spring bean. Its generic supertype matches the template-service parameter of
 * Dnp3VariableTemplateExcelMapper's constructor.
 */
@Service
public class Dnp3TemplateService
    extends AbstractTemplateService<Dnp3DeviceTemplate, Dnp3FrameTemplate, Dnp3VariableTemplate, Dnp3Connection, Dnp3Device, Dnp3Frame, Dnp3Variable> {

    /**
     * Every argument is injected by Spring and forwarded unchanged. They are passed to super in
     * the same order the base constructor declares them.
     */
    public Dnp3TemplateService(ConnectionService connectionService,
                               VariableService variableService,
                               ExpressionService expressionService,
                               Dnp3DeviceTemplateRepository templateRepository,
                               Dnp3FrameTemplateRepository frameTemplateRepository,
                               Dnp3VariableTemplateRepository variableTemplateRepository,
                               ModelUpdater updater) {
        super(connectionService, variableService, expressionService, templateRepository, frameTemplateRepository, variableTemplateRepository, updater);
    }

    @Override
    protected Dnp3Frame createFrame() {
        // A new object on every call, so frames created from templates never share state.
        return new Dnp3Frame();
    }

    @Override
    protected Dnp3Variable createVariable() {
        // A new, unsaved Dnp3Variable on each call.
        return new Dnp3Variable();
    }

    @Override
    protected Dnp3Device createDevice() {
        // A new Dnp3Device on each call, with only its constructor defaults set.
        return new Dnp3Device();
    }

}
