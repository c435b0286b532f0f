/*
 * Binds the shared device-and-frame handling to Modbus by passing a ModbusDevice sheet importer
 * and a ModbusFrame sheet importer to AbstractDeviceFrameService, which holds all of the
 * behaviour.
 */
package com.garritia.mono.communication.protocols.modbus.importers;

import com.garritia.mono.communication.base.services.imports.AbstractDeviceFrameService;
import com.garritia.mono.communication.protocols.modbus.model.ModbusDevice;
import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;

import org.springframework.stereotype.Component;

@Component
public class ModbusDeviceFrameService extends AbstractDeviceFrameService<ModbusDevice, ModbusFrame> {
    /**
     * Spring picks the two importers by their generic element types; the device importer comes
     * first, then the frame importer, matching the base constructor.
     */
    protected ModbusDeviceFrameService(AbstractSheetImporter<ModbusDevice> modbusDeviceHandler,
                                       AbstractSheetImporter<ModbusFrame> modbusFrameHandler) {
        super(modbusDeviceHandler, modbusFrameHandler);
    }
}
