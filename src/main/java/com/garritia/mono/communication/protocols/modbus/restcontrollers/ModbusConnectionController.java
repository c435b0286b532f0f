/*
 * Exposes Modbus connections over REST under /api/protocols/modbus/connections. It binds the
 * generic ConnectionController to the Modbus connection, device, frame, variable and template
 * types. All request handling lives in the base class. This class only fixes the type arguments
 * and passes on the four Modbus services that Spring injects through the constructor.
 */
package com.garritia.mono.communication.protocols.modbus.restcontrollers;

import com.garritia.mono.communication.base.restcontrollers.ConnectionController;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.communication.protocols.modbus.model.ModbusDevice;
import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.communication.protocols.modbus.model.ModbusVariable;
import com.garritia.mono.communication.protocols.modbus.services.ModbusConnectionService;
import com.garritia.mono.communication.protocols.modbus.services.ModbusDeviceService;
import com.garritia.mono.communication.protocols.modbus.services.ModbusFrameService;
import com.garritia.mono.communication.protocols.modbus.template.services.ModbusTemplateService;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusDeviceTemplate;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusFrameTemplate;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusVariableTemplate;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/protocols/modbus/connections")
public class ModbusConnectionController extends ConnectionController<ModbusConnection, ModbusDevice, ModbusFrame, ModbusVariable,
        ModbusConnectionService, ModbusDeviceService, ModbusFrameService, ModbusDeviceTemplate, ModbusFrameTemplate, ModbusVariableTemplate, ModbusTemplateService> {

    /**
     * Constructor injection: Spring supplies one bean of each Modbus service type. All four are
     * passed straight to the base controller in the order its constructor declares, and none is
     * kept in this class.
     */
    public ModbusConnectionController(ModbusConnectionService connectionService, ModbusDeviceService deviceService,
                                    ModbusFrameService frameService, ModbusTemplateService templateService) {
        super(connectionService, deviceService, frameService, templateService);
    }
}
