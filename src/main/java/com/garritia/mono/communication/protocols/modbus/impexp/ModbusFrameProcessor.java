/*
 * Saves one imported Modbus frame through ModbusFrameService and returns the saved result.
 */
package com.garritia.mono.communication.protocols.modbus.impexp;

import com.garritia.mono.communication.protocols.modbus.services.ModbusFrameService;
import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The type Modbus frame processor.
 */
@Component
public class ModbusFrameProcessor implements ItemSaver<ModbusFrame> {

    @Autowired
    private ModbusFrameService frameService;

    @Override
    public ModbusFrame save(ModbusFrame t) {
        // 2 & 5 evaluates to 0, so the flag given to save is false.
        return frameService.save(t, (2 & 5) != 0);
    }
}
