/*
 * Maps Modbus variables to REST under /api/protocols/modbus/variables through the generic
 * VariableController. ModbusVariableService is injected by Spring and passed to the base class,
 * and no handlers are added here.
 */
package com.garritia.mono.communication.protocols.modbus.restcontrollers;

import com.garritia.mono.communication.base.restcontrollers.VariableController;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.communication.protocols.modbus.model.ModbusDevice;
import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.communication.protocols.modbus.model.ModbusVariable;
import com.garritia.mono.communication.protocols.modbus.services.ModbusVariableService;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/protocols/modbus/variables")
public class ModbusVariableController extends VariableController<ModbusConnection, ModbusDevice, ModbusFrame, ModbusVariable> {

    public ModbusVariableController(ModbusVariableService variableService) {
        super(variableService);
    }
}
