/*
 * Binds the generic template service to IEC 104 types. The constructor hands the IEC 104
 * connection and variable services, the expression service, the three template repositories and
 * the model updater to the base class. The three factory methods give the base class new IEC 104
 * device, frame and variable objects. The methods the importers call, such as
 * processDeviceTemplate, upsertFrameTemplates and getDeviceTemplateByName, are not declared here
 * and so are inherited from AbstractTemplateService.
 */
package com.garritia.mono.communication.protocols.iec104.template.service;

import com.garritia.mono.communication.base.template.service.AbstractTemplateService;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104DeviceTemplate;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104FrameTemplate;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104VariableTemplate;
import com.garritia.mono.communication.protocols.iec104.template.repositories.Iec104DeviceTemplateRepository;
import com.garritia.mono.communication.protocols.iec104.template.repositories.Iec104FrameTemplateRepository;
import com.garritia.mono.communication.protocols.iec104.template.repositories.Iec104VariableTemplateRepository;
import com.garritia.mono.communication.protocols.iec104.service.Iec104ConnectionService;
import com.garritia.mono.communication.protocols.iec104.service.Iec104VariableService;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.stereotype.Service;

/**
 * Iec-104's implementation of {@link AbstractTemplateService}
 *
 */
@Service
public class Iec104TemplateService
        extends AbstractTemplateService<Iec104DeviceTemplate, Iec104FrameTemplate, Iec104VariableTemplate, Iec104Connection, Iec104Device, Iec104Frame, Iec104Variable> {

    /**
     * Creates a {@link Iec104TemplateService}
     *
     * @param connectionService
     * @param variableService
     * @param expressionService
     * @param deviceTemplateRepository
     * @param frameTemplateRepository
     * @param variableTemplateRepository
     * @param modelUpdater
     */
    public Iec104TemplateService(Iec104ConnectionService connectionService,
                                 Iec104VariableService variableService,
                                 ExpressionService expressionService,
                                 Iec104DeviceTemplateRepository deviceTemplateRepository,
                                 Iec104FrameTemplateRepository frameTemplateRepository,
                                 Iec104VariableTemplateRepository variableTemplateRepository,
                                 ModelUpdater modelUpdater) {
        // Spring uses this single constructor for injection; every dependency goes to the base
        // class and none is kept in this class.
        super(connectionService, variableService, expressionService, deviceTemplateRepository,
                frameTemplateRepository, variableTemplateRepository, modelUpdater);
    }

    @Override
    protected Iec104Device createDevice() {
        // Returns a new object on each call, as do createVariable and createFrame below; these
        // three factories are the only IEC 104-specific behaviour here besides the type arguments.
        return new Iec104Device();
    }

    @Override
    protected Iec104Variable createVariable() {
        return new Iec104Variable();
    }

    @Override
    protected Iec104Frame createFrame() {
        return new Iec104Frame();
    }
}
