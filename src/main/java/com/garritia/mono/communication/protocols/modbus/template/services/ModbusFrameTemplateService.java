/*
 * Modbus specialisation of AbstractFrameTemplateService. It fixes the seven type parameters to the
 * Modbus template and model classes, passes its dependencies to the base class, and provides the
 * ModbusFrame factory.
 */
package com.garritia.mono.communication.protocols.modbus.template.services;

import com.garritia.mono.communication.base.template.services.AbstractFrameTemplateService;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.communication.protocols.modbus.model.ModbusDevice;
import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.communication.protocols.modbus.model.ModbusVariable;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusDeviceTemplate;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusFrameTemplate;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusVariableTemplate;
import com.garritia.mono.communication.protocols.modbus.template.repositories.ModbusFrameTemplateRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * ModbusFrameTemplate nesnelerinin yöneticisisi olan servis sınıfı
 */
@Service
public class ModbusFrameTemplateService extends
        AbstractFrameTemplateService<ModbusDeviceTemplate, ModbusFrameTemplate, ModbusVariableTemplate,
                ModbusConnection, ModbusDevice, ModbusFrame, ModbusVariable> {

    public ModbusFrameTemplateService(ModbusFrameTemplateRepository repository,
                                      ModelUpdater modelUpdater,
                                      @Lazy ModbusDeviceTemplateService deviceTemplateService,
                                      ModbusVariableTemplateService variableTemplateService) {

        super(repository, modelUpdater, deviceTemplateService, variableTemplateService);
    }

    @Override
    protected ModbusFrame createFrame() {
        return new ModbusFrame();
    }
}
