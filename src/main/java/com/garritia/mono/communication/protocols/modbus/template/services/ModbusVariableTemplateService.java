/*
 * Modbus specialisation of AbstractVariableTemplateService. It fixes the seven type parameters to
 * the Modbus template and model classes. It passes the repository, model updater, frame template
 * service and ExpressionService to the base class, and supplies the ModbusVariable factory.
 */
package com.garritia.mono.communication.protocols.modbus.template.services;

import com.garritia.mono.communication.base.template.services.AbstractVariableTemplateService;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.communication.protocols.modbus.model.ModbusDevice;
import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.communication.protocols.modbus.model.ModbusVariable;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusDeviceTemplate;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusFrameTemplate;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusVariableTemplate;
import com.garritia.mono.communication.protocols.modbus.template.repositories.ModbusVariableTemplateRepository;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * ModbusVariableTemplate nesnelerinin yöneticisisi olan servis sınıfı
 */
@Service
public class ModbusVariableTemplateService extends AbstractVariableTemplateService<ModbusDeviceTemplate, ModbusFrameTemplate,
        ModbusVariableTemplate, ModbusConnection, ModbusDevice, ModbusFrame, ModbusVariable> {

    public ModbusVariableTemplateService(ModbusVariableTemplateRepository repository,
                                         ModelUpdater modelUpdater,
                                         @Lazy ModbusFrameTemplateService frameTemplateService,
                                         ExpressionService expressionService) {
        super(repository, modelUpdater, frameTemplateService, expressionService);
    }

    @Override
    protected ModbusVariable createVariable() {
        return new ModbusVariable();
    }

}
