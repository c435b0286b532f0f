/*
 * Acts as the batch saver for imported Modbus frames, forwarding the complete list to
 * ModbusFrameService.saveFrames in a single call with the flag set to false.
 */
package com.garritia.mono.communication.protocols.modbus.impexp;

import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.communication.protocols.modbus.services.ModbusFrameService;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ModbusFramePostProcessor implements BatchSaver<ModbusFrame> {

    @Autowired
    private ModbusFrameService frameService;

    @Override
    public void saveAll(List<ModbusFrame> items) {
        frameService.saveFrames(items,false);
    }
}
