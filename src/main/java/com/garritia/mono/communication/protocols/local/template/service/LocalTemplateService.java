/*
 * Specializes AbstractTemplateService for the local protocol. It hands the base class the
 * repositories and services it works with, plus factory methods that yield fresh LocalDevice,
 * LocalFrame and LocalVariable objects. The upsert, lookup and preparation methods that the
 * importers and exporter in this package call are inherited rather than declared here.
 */
package com.garritia.mono.communication.protocols.local.template.service;

import com.garritia.mono.communication.base.template.service.AbstractTemplateService;
import com.garritia.mono.communication.protocols.local.model.LocalConnection;
import com.garritia.mono.communication.protocols.local.model.LocalDevice;
import com.garritia.mono.communication.protocols.local.model.LocalFrame;
import com.garritia.mono.communication.protocols.local.model.LocalVariable;
import com.garritia.mono.communication.protocols.local.template.model.LocalDeviceTemplate;
import com.garritia.mono.communication.protocols.local.template.model.LocalFrameTemplate;
import com.garritia.mono.communication.protocols.local.template.model.LocalVariableTemplate;
import com.garritia.mono.communication.protocols.local.template.repositories.LocalDeviceTemplateRepository;
import com.garritia.mono.communication.protocols.local.template.repositories.LocalFrameTemplateRepository;
import com.garritia.mono.communication.protocols.local.template.repositories.LocalVariableTemplateRepository;
import com.garritia.mono.communication.protocols.local.service.LocalConnectionService;
import com.garritia.mono.communication.protocols.local.service.LocalVariableService;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.stereotype.Service;

/**
 * Template service for local devices, frames and variables.
 * */

@Service
public class LocalTemplateService extends
        AbstractTemplateService<LocalDeviceTemplate, LocalFrameTemplate, LocalVariableTemplate,
        LocalConnection, LocalDevice, LocalFrame, LocalVariable> {
    /**
     * Each factory returns a new, unsaved object on every call, so objects the base class fills
     * from templates never share state.
     */
    @Override
    protected LocalDevice createDevice() {
        return new LocalDevice();
    }

    @Override
    protected LocalVariable createVariable() {
        return new LocalVariable();
    }

    @Override
    protected LocalFrame createFrame() {
        return new LocalFrame();
    }

    /**
     * All seven collaborators go straight to the superclass, and this class keeps no fields of its
     * own.
     */
    public LocalTemplateService(LocalConnectionService connectionService, LocalVariableService variableService, ExpressionService expressionService, LocalDeviceTemplateRepository deviceTemplateRepository,
                                LocalFrameTemplateRepository frameTemplateRepository, LocalVariableTemplateRepository variableTemplateRepository, ModelUpdater updater) {
        super(connectionService, variableService, expressionService, deviceTemplateRepository, frameTemplateRepository, variableTemplateRepository, updater);
    }
}
