/*
 * Binds the generic template service to the IEC 61850 connection, device, frame and variable types
 * and to their template repositories, so all template logic runs in AbstractTemplateService. The
 * constructor only forwards its collaborators to the base class. The three public methods are thin
 * aliases of inherited operations. The three factory overrides give the base class new, empty IEC
 * 61850 entities of the right concrete type. The Excel reader, the sheet importer and the batch
 * saver below all reach templates through this one Spring bean.
 */
package com.garritia.mono.communication.protocols.iec61850.template.service;

import com.garritia.mono.communication.base.template.service.AbstractTemplateService;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Connection;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Device;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Frame;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Variable;
import com.garritia.mono.communication.protocols.iec61850.services.Iec61850ConnectionAccessor;
import com.garritia.mono.communication.protocols.iec61850.services.Iec61850VariableService;
import com.garritia.mono.communication.protocols.iec61850.template.model.Iec61850DeviceTemplate;
import com.garritia.mono.communication.protocols.iec61850.template.model.Iec61850FrameTemplate;
import com.garritia.mono.communication.protocols.iec61850.template.model.Iec61850VariableTemplate;
import com.garritia.mono.communication.protocols.iec61850.template.repositories.Iec61850DeviceTemplateRepository;
import com.garritia.mono.communication.protocols.iec61850.template.repositories.Iec61850FrameTemplateRepository;
import com.garritia.mono.communication.protocols.iec61850.template.repositories.Iec61850VariableTemplateRepository;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.stereotype.Service;

/**
 * Template service of IEC 61850 device, frame and variable templates.
 */
@Service
public class Iec61850TemplateManager extends AbstractTemplateService<Iec61850DeviceTemplate, Iec61850FrameTemplate,
        Iec61850VariableTemplate, Iec61850Connection, Iec61850Device, Iec61850Frame, Iec61850Variable> {

    /**
     * Every collaborator goes straight to the base class, which keeps it; this class holds no
     * state of its own.
     */
    public Iec61850TemplateManager(Iec61850ConnectionAccessor connectionService,
                                   Iec61850VariableService variableService,
                                   ExpressionService expressionService,
                                   Iec61850DeviceTemplateRepository deviceTemplateRepository,
                                   Iec61850FrameTemplateRepository frameTemplateRepository,
                                   Iec61850VariableTemplateRepository variableTemplateRepository,
                                   ModelUpdater modelUpdater) {
        super(connectionService, variableService, expressionService, deviceTemplateRepository,
                frameTemplateRepository, variableTemplateRepository, modelUpdater);
    }

    /**
     * Returns whatever the inherited getDeviceTemplate gives for the id, with no lookup or check
     * added here.
     */
    public Iec61850DeviceTemplate getDevice(String deviceId) {
        return getDeviceTemplate(deviceId);
    }

    /**
     * Insert-or-update of a single frame template, done entirely by the inherited
     * upsertFrameTemplate.
     */
    public void persist(Iec61850FrameTemplate frameTemplate) {
        upsertFrameTemplate(frameTemplate);
    }

    /**
     * Same as persist but for one variable template; the batch saver calls upsertVariableTemplates
     * for whole lists instead.
     */
    public void save(Iec61850VariableTemplate variableTemplate) {
        upsertVariableTemplate(variableTemplate);
    }

    /**
     * Factory the base class calls for a blank device; every call returns a new instance, so
     * results never share state.
     */
    @Override
    protected Iec61850Device createDevice() {
        return new Iec61850Device();
    }

    /**
     * Blank frame for the base class, new on each call.
     */
    @Override
    protected Iec61850Frame createFrame() {
        return new Iec61850Frame();
    }

    /**
     * Blank variable for the base class, new on each call.
     */
    @Override
    protected Iec61850Variable createVariable() {
        return new Iec61850Variable();
    }
}
