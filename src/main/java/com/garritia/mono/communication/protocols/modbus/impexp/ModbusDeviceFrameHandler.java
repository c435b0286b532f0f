package com.garritia.mono.communication.protocols.modbus.impexp;

import com.garritia.mono.communication.base.services.impexp.BaseDeviceFrameImporter;
import com.garritia.mono.communication.protocols.modbus.model.ModbusDevice;
import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.impexp.excel.AbstractImporter;

import org.springframework.stereotype.Component;

/**
 * The type Modbus device frame handler.
 */
@Component
public class ModbusDeviceFrameHandler extends BaseDeviceFrameImporter<
        ModbusDevice, ModbusFrame> {

    /**
     * Instantiates a new Modbus device frame handler.
     *
     * @param deviceImportService the device import service
     * @param frameImportService the frame import service
     */
    protected ModbusDeviceFrameHandler(AbstractImporter<ModbusDevice> deviceImportService,
                                       AbstractImporter<ModbusFrame> frameImportService) {
        super(deviceImportService, frameImportService);
    }
}
