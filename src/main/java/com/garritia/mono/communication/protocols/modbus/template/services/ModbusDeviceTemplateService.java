/*
 * Modbus specialisation of AbstractDeviceTemplateService. It fixes all seven generic parameters to
 * the Modbus template and model classes. It forwards the repository, the model updater, and the
 * connection, device, frame, variable and template services to the base class. It also supplies
 * the factory for new ModbusDevice objects.
 */
package com.garritia.mono.communication.protocols.modbus.template.services;

import com.garritia.mono.communication.base.template.services.AbstractDeviceTemplateService;
import com.garritia.mono.communication.protocols.modbus.services.ModbusDeviceService;
import com.garritia.mono.communication.protocols.modbus.services.ModbusVariableService;
import com.garritia.mono.communication.protocols.modbus.services.ModbusFrameService;
import com.garritia.mono.communication.protocols.modbus.services.ModbusConnectionService;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.communication.protocols.modbus.model.ModbusDevice;
import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.communication.protocols.modbus.model.ModbusVariable;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusDeviceTemplate;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusFrameTemplate;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusVariableTemplate;
import com.garritia.mono.communication.protocols.modbus.template.repositories.ModbusDeviceTemplateRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.stereotype.Service;

@Service
public class ModbusDeviceTemplateService extends
        AbstractDeviceTemplateService<ModbusDeviceTemplate, ModbusFrameTemplate, ModbusVariableTemplate,
                ModbusConnection, ModbusDevice, ModbusFrame, ModbusVariable> {

    @Override
    protected ModbusDevice createDevice() {
        return new ModbusDevice();
    }

    /**
     * ModbusFrameTemplateService takes this service as a constructor argument too, but lazily.
     * That lets Spring build both beans despite the circular reference.
     */
    public ModbusDeviceTemplateService(ModbusDeviceTemplateRepository repository, ModelUpdater modelUpdater,
                                       ModbusConnectionService connectionService, ModbusDeviceService deviceService,
                                       ModbusFrameService frameService, ModbusVariableService variableService,
                                       ModbusFrameTemplateService frameTemplateService,
                                       ModbusVariableTemplateService variableTemplateService) {
        super(repository, modelUpdater, connectionService, deviceService, frameService, variableService,
                frameTemplateService, variableTemplateService);
    }
}
