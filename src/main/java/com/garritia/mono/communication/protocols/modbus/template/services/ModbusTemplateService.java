/*
 * Specialises AbstractTemplateService for Modbus. It wires the base to the Modbus connection and
 * variable services, the expression service, the three Modbus template repositories and the
 * ModelUpdater. The base class holds the template logic. This class only supplies the factory
 * methods that return fresh ModbusDevice, ModbusFrame and ModbusVariable instances, so the devices
 * built from templates have the concrete Modbus entity types.
 */
package com.garritia.mono.communication.protocols.modbus.template.services;

import com.garritia.mono.communication.base.template.service.AbstractTemplateService;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.communication.protocols.modbus.model.ModbusDevice;
import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.communication.protocols.modbus.model.ModbusVariable;
import com.garritia.mono.communication.protocols.modbus.services.ModbusConnectionService;
import com.garritia.mono.communication.protocols.modbus.services.ModbusVariableService;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusDeviceTemplate;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusFrameTemplate;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusVariableTemplate;
import com.garritia.mono.communication.protocols.modbus.template.repositories.ModbusDeviceTemplateRepository;
import com.garritia.mono.communication.protocols.modbus.template.repositories.ModbusFrameTemplateRepository;
import com.garritia.mono.communication.protocols.modbus.template.repositories.ModbusVariableTemplateRepository;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.stereotype.Service;

/**
 * Device, frame and variable templates of the Modbus protocol, and the devices made from them.
 */
@Service
public class ModbusTemplateService extends AbstractTemplateService<ModbusDeviceTemplate, ModbusFrameTemplate,
        ModbusVariableTemplate, ModbusConnection, ModbusDevice, ModbusFrame, ModbusVariable> {

    /**
     * All seven dependencies are Spring beans and are passed through to the base constructor in
     * its declared order. The Modbus-typed repositories let the base read ModbusDeviceTemplate,
     * ModbusFrameTemplate and ModbusVariableTemplate rows.
     */
    public ModbusTemplateService(ModbusConnectionService connectionService,
                               ModbusVariableService variableService,
                               ExpressionService expressionService,
                               ModbusDeviceTemplateRepository deviceTemplateRepository,
                               ModbusFrameTemplateRepository frameTemplateRepository,
                               ModbusVariableTemplateRepository variableTemplateRepository,
                               ModelUpdater modelUpdater) {
        super(connectionService, variableService, expressionService, deviceTemplateRepository, frameTemplateRepository,
                variableTemplateRepository, modelUpdater);
    }

    /**
     * Returns a new, unsaved device on every call, so each device built from a template gets its
     * own instance.
     */
    @Override
    protected ModbusDevice createDevice() {
        return new ModbusDevice();
    }

    /**
     * Returns a fresh, unsaved ModbusFrame on every call.
     */
    @Override
    protected ModbusFrame createFrame() {
        return new ModbusFrame();
    }

    /**
     * Returns a fresh, unsaved ModbusVariable on every call. Its fields, including frame and
     * frameId, stay null until they are set.
     */
    @Override
    protected ModbusVariable createVariable() {
        return new ModbusVariable();
    }
}
