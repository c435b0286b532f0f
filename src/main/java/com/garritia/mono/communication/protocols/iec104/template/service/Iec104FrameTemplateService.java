/*
 * Specializes the shared frame-template service for IEC 104. It gives the base class its
 * repository, the model updater, the device template service and the variable template service. It
 * also supplies newFrame, so the base class can create IEC 104 frames.
 */
package com.garritia.mono.communication.protocols.iec104.template.service;

import com.garritia.mono.communication.base.template.service.AbstractFrameTemplateService;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104DeviceTemplate;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104FrameTemplate;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104VariableTemplate;
import com.garritia.mono.communication.protocols.iec104.template.repositories.Iec104FrameTemplateRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class Iec104FrameTemplateService
        extends AbstractFrameTemplateService<Iec104DeviceTemplate, Iec104FrameTemplate, Iec104VariableTemplate,
        Iec104Connection, Iec104Device, Iec104Frame, Iec104Variable> {

    public Iec104FrameTemplateService(Iec104FrameTemplateRepository repository, ModelUpdater modelUpdater,
                                      @Lazy Iec104DeviceTemplateService deviceTemplateService,
                                      Iec104VariableTemplateService variableTemplateService) {
        super(repository, modelUpdater, deviceTemplateService, variableTemplateService);
    }

    @Override
    protected Iec104Frame newFrame() {
        // Returns a new frame on every call, and no instance is reused between callers.
        return new Iec104Frame();
    }

}
