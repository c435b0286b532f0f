package com.garritia.mono.communication.protocols.modbus;

import com.garritia.mono.communication.base.model.HasDevice;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.protocols.modbus.model.ModbusDevice;
import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.communication.protocols.modbus.model.ModbusVariable;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Frame reader that, after reading the frames, updates the state of each device the frames belong to
 * in the related DeviceManager.
 */
class DeviceGroupedReader extends ModbusFrameReader {

    /**
     * Device manager used as data source, whose device states are updated after each read
     */
    final DeviceManager deviceManager;

    /**
     * @param manager The device manager used as data source and updated after reads
     */
    DeviceGroupedReader(DeviceManager manager) {
        super(manager);
        deviceManager = manager;
    }

    @Override
    public List<Pair<ModbusVariable, VariableValue<?>>> readValues(List<ModbusFrame> frames) {
        var pairList = super.readValues(frames);
        // Update the state of each device that the frames belong to.
        frames.stream()
                .collect(Collectors.groupingBy(HasDevice::getDevice))
                .forEach((device, frameList) -> deviceManager.updateDeviceState((ModbusDevice) device));
        return pairList;
    }
}
