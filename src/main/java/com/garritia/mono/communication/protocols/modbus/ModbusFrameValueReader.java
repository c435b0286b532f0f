/*
 * Reads values for Modbus frames through the parent reader and returns them unchanged. After the
 * read, it asks the slave channel to persist the process image once for each distinct device among
 * the given frames.
 */
package com.garritia.mono.communication.protocols.modbus;

import com.garritia.mono.communication.base.model.HasDevice;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.communication.protocols.modbus.model.ModbusVariable;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;

class ModbusFrameValueReader extends ModbusFrameReader {

    /**
     * This is the same channel passed to the parent, kept here with its ModbusSlaveChannel type so
     * that persistProcessImage can be called on it.
     */
    final ModbusSlaveChannel deviceManager;

    ModbusFrameValueReader(final ModbusSlaveChannel deviceManager) {
        super(deviceManager);
        this.deviceManager = deviceManager;
    }

    @Override
    public List<Pair<ModbusVariable, VariableValue<?>>> read(final List<ModbusFrame> frames) {
        List<Pair<ModbusVariable, VariableValue<?>>> frameValues = super.read(frames);

        // Grouping by device means persistence runs once per device, not once per frame. For
        // example, three frames on two devices give two calls. The grouped frames themselves are
        // not used.
        frames.stream().collect(Collectors.groupingBy(HasDevice::getDevice))
                .forEach((device, modbusFrames) ->
                        this.deviceManager.persistProcessImage(device));

        return frameValues;
    }

}
