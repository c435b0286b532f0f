/*
 * Spring service that plugs the S7 types into AbstractTemplateService, which holds the template
 * and device logic. The subclass only supplies collaborators: the S7 device, frame and variable
 * template repositories, the S7 connection and variable services, the expression service and the
 * model updater. Its three factory overrides give the base class fresh S7Device, S7Frame and
 * S7Variable objects to work with. Any change to how templates become devices therefore belongs in
 * the base class, not here.
 */
package com.garritia.mono.communication.protocols.s7.template.services;

import com.garritia.mono.communication.base.template.service.AbstractTemplateService;
import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.communication.protocols.s7.model.S7Device;
import com.garritia.mono.communication.protocols.s7.model.S7Frame;
import com.garritia.mono.communication.protocols.s7.model.S7Variable;
import com.garritia.mono.communication.protocols.s7.services.ConnectionService;
import com.garritia.mono.communication.protocols.s7.services.VariableService;
import com.garritia.mono.communication.protocols.s7.template.model.S7DeviceTemplate;
import com.garritia.mono.communication.protocols.s7.template.model.S7FrameTemplate;
import com.garritia.mono.communication.protocols.s7.template.model.S7VariableTemplate;
import com.garritia.mono.communication.protocols.s7.template.repositories.S7DeviceTemplateRepository;
import com.garritia.mono.communication.protocols.s7.template.repositories.S7FrameTemplateRepository;
import com.garritia.mono.communication.protocols.s7.template.repositories.S7VariableTemplateRepository;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.stereotype.Service;

/**
 * Device, frame and variable templates of the S7 protocol, and the devices made from them.
 */
@Service
public class S7TemplateService extends AbstractTemplateService<S7DeviceTemplate, S7FrameTemplate,
        S7VariableTemplate, S7Connection, S7Device, S7Frame, S7Variable> {

    public S7TemplateService(ConnectionService connectionService,
                               VariableService variableService,
                               ExpressionService expressionService,
                               S7DeviceTemplateRepository deviceTemplateRepository,
                               S7FrameTemplateRepository frameTemplateRepository,
                               S7VariableTemplateRepository variableTemplateRepository,
                               ModelUpdater modelUpdater) {
        // Arguments must follow the base constructor's order, and the S7 repositories are passed
        // under their generic template repository types.
        super(connectionService, variableService, expressionService, deviceTemplateRepository, frameTemplateRepository,
                variableTemplateRepository, modelUpdater);
    }

    @Override
    protected S7Device createDevice() {
        return new S7Device();
    }

    @Override
    protected S7Frame createFrame() {
        return new S7Frame();
    }

    @Override
    protected S7Variable createVariable() {
        return new S7Variable();
    }
}
