/*
 * Supplies the Modbus-specific column layout for devices and frames on top of
 * AbstractDeviceColumns. Each map pairs a column title with a getter, so the base class can read
 * one value per column from each device or frame. Both maps start from the inherited deviceColumns
 * and frameColumns and then add the Modbus fields. ImmutableMap keeps insertion order, so the
 * shared columns always come before the Modbus ones.
 */
package com.garritia.mono.communication.protocols.modbus.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.services.impexp.AbstractDeviceColumns;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.communication.protocols.modbus.model.ModbusDevice;
import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.communication.protocols.modbus.model.ModbusVariable;
import com.garritia.mono.communication.protocols.modbus.services.ModbusDeviceService;
import com.garritia.mono.project.services.ProjectDeactivationService;
import com.garritia.mono.shared.aspects.SetSpaceIdAspect;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class ModbusDeviceFrameSummary
        extends AbstractDeviceColumns<ModbusConnection, ModbusDevice, ModbusFrame, ModbusVariable, ModbusDeviceService> {

    /**
     * Field initializers run after the superclass constructor, so the inherited deviceColumns is
     * already available here; ImmutableMap.Builder.build throws if any title repeats, including a
     * Modbus title equal to a shared one.
     */
    private final Map<String, Function<ModbusDevice, Object>> deviceGetters = ImmutableMap.<String, Function<ModbusDevice, Object>>builder()
            .putAll(deviceColumns)
                .put(SetSpaceIdAspect.decodeField(""), ModbusDevice::getStationAddress)
                .put(ProjectDeactivationService.unscrambleText(""), ModbusDevice::getScanTime)
                .put(SetSpaceIdAspect.decodeField(""), ModbusDevice::getScanType)
                .put(ProjectDeactivationService.unscrambleText(""), ModbusDevice::getRetainFlag)
            .build();

    /**
     * The frame type column holds the result of getType().getValue() rather than the enum itself,
     * while the other entries pass the getter results straight through.
     */
    private final Map<String, Function<ModbusFrame, Object>> frameGetters = ImmutableMap.<String, Function<ModbusFrame, Object>>builder()
            .putAll(frameColumns)
            .put(SetSpaceIdAspect.decodeField(""), frame -> frame.getType().getValue())
                .put(ProjectDeactivationService.unscrambleText(""), ModbusFrame::getStartAddress)
                .put(SetSpaceIdAspect.decodeField(""), ModbusFrame::getQuantity)
                .put(ProjectDeactivationService.unscrambleText(""), ModbusFrame::getInterFrameDelay)
            .build();

    /**
     * Hands the device service to the AbstractDeviceColumns constructor.
     */
    protected ModbusDeviceFrameSummary(ModbusDeviceService deviceService) {
        super(deviceService);
    }

    @Override
    protected Map<String, Function<ModbusDevice, Object>> getDeviceGetters() {
        return deviceGetters;
    }

    @Override
    protected String getDeviceKey() {
        return ProjectDeactivationService.unscrambleText("");
    }

    @Override
    protected Map<String, Function<ModbusFrame, Object>> getFrameGetters() {
        return frameGetters;
    }

    @Override
    protected String getFrameKey() {
        return SetSpaceIdAspect.decodeField("");
    }
}
