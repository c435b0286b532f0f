/*
 * Serves Modbus device, frame and variable templates over REST under
 * /api/protocols/modbus/templates. It uses the generic TemplateController, typed with the Modbus
 * template and model classes. No endpoints are added here, and the injected ModbusTemplateService
 * is the only collaborator.
 */
package com.garritia.mono.communication.protocols.modbus.restcontrollers;

import com.garritia.mono.communication.base.template.restcontrollers.TemplateController;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.communication.protocols.modbus.model.ModbusDevice;
import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.communication.protocols.modbus.model.ModbusVariable;
import com.garritia.mono.communication.protocols.modbus.template.services.ModbusTemplateService;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusDeviceTemplate;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusFrameTemplate;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusVariableTemplate;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/protocols/modbus/templates")
public class ModbusTemplateController extends TemplateController<ModbusDeviceTemplate, ModbusFrameTemplate, ModbusVariableTemplate,
        ModbusConnection, ModbusDevice, ModbusFrame, ModbusVariable, ModbusTemplateService> {

    /**
     * The single dependency is the template service, which is handed to the base controller
     * unchanged.
     */
    public ModbusTemplateController(ModbusTemplateService templateService) {
        super(templateService);
    }
}
