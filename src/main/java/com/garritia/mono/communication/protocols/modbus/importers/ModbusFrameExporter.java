/*
 * Defines the Modbus columns of the frame and device export sheets for AbstractConnectionExporter.
 * Each map pairs a header with a getter, beginning with the shared columns from the base class and
 * then adding the Modbus fields. Both maps are built after super has run, the frame map in the
 * constructor and the device map in a field initializer. The base class reads them, and the two
 * sheet names, through the overrides.
 */
package com.garritia.mono.communication.protocols.modbus.importers;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.MonoApplication;
import com.garritia.mono.communication.base.services.imports.AbstractConnectionExporter;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.communication.protocols.modbus.model.ModbusDevice;
import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.communication.protocols.modbus.model.ModbusVariable;
import com.garritia.mono.communication.protocols.modbus.services.ModbusConnectionService;
import com.garritia.mono.project.services.DefaultValues;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class ModbusFrameExporter extends AbstractConnectionExporter<ModbusConnection, ModbusDevice, ModbusFrame, ModbusVariable,ModbusConnectionService> {

    /**
     * Assigned in the constructor rather than inline; either way it is set after
     * super(modbusService) returns, so the inherited frameColumns is already available.
     */
    private final Map<String, Function<ModbusFrame, Object>> frameExportFields;

    /**
     * Starts with the inherited deviceColumns and then adds station address, scan time, scan type
     * and retain flag, in that column order.
     */
    private final Map<String, Function<ModbusDevice,Object>> deviceExportFields = ImmutableMap
            .<String, Function<ModbusDevice, Object>>builder()
            .putAll(deviceColumns)
            .put(MonoApplication.decodeStartupText(""), ModbusDevice::getStationAddress)
            .put(DefaultValues.decodeDefault(""), ModbusDevice::getScanTime)
            .put(MonoApplication.decodeStartupText(""), ModbusDevice::getScanType)
            .put(DefaultValues.decodeDefault(""), ModbusDevice::getRetainFlag)
            .build();

    @Override
    protected Map<String, Function<ModbusFrame, Object>> getFrameColumns() {
        return frameExportFields;
    }

    @Override
    protected String getFrameSheetName() {
        return MonoApplication.decodeStartupText("");
    }

    @Override
    protected String getConnectionSheetName() {
        return DefaultValues.decodeDefault("");
    }

    protected ModbusFrameExporter(ModbusConnectionService modbusService) {
        super(modbusService);

        // The frame type is exported as getType().getValue() rather than as the type object, so
        // the cell holds the raw value. This getter expects every exported frame to have a type
        // set.
        this.frameExportFields = ImmutableMap
                .<String, Function<ModbusFrame, Object>>builder()
                .putAll(frameColumns)
                .put(MonoApplication.decodeStartupText(""), modbusFrame -> modbusFrame.getType().getValue())
                .put(DefaultValues.decodeDefault(""), ModbusFrame::getStartAddress)
                .put(MonoApplication.decodeStartupText(""), ModbusFrame::getQuantity)
                .put(DefaultValues.decodeDefault(""), ModbusFrame::getInterFrameDelay)
                .build();
    }

    @Override
    protected Map<String, Function<ModbusDevice, Object>> getDeviceColumns() {
        return deviceExportFields;
    }
}
