/*
 * Supplies the IEC 104 device and frame columns used when the spreadsheet exchange in
 * AbstractDeviceColumns reads properties from entities. The base class asks for a name key, a type
 * key and two column-to-getter maps, and uses each getter to read one cell value from a device or
 * frame. Each map starts from the common getters the base class holds and adds the
 * protocol-specific ones. The maps are built once per bean instance and never change afterwards.
 */
package com.garritia.mono.communication.protocols.iec104.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.auth.services.otp.sender.sms.AbstractSmsProvider;
import com.garritia.mono.communication.base.services.impexp.AbstractDeviceColumns;
import com.garritia.mono.communication.protocols.iec104.service.Iec104DeviceService;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;
import com.garritia.mono.system.model.SystemRequest;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class Iec104DeviceFieldMapper extends AbstractDeviceColumns<Iec104Connection, Iec104Device, Iec104Frame, Iec104Variable, Iec104DeviceService> {

    /**
     * The base class uses this key to find the column that holds the device name.
     */
    @Override
    protected String getDeviceNameKey() {
        return AbstractSmsProvider.unscramble("");
    }

    /**
     * The base class uses this key to find the column that holds the device type.
     */
    @Override
    protected String getDeviceTypeKey() {
        return SystemRequest.decode("");
    }

    /**
     * Field initializers run after super(deviceService) returns, so commonDeviceFieldGetters must
     * already be set by the base constructor. ImmutableMap.Builder.build() throws
     * IllegalArgumentException on a repeated key, so each added key must differ from the others
     * and from every common key. ImmutableMap keeps insertion order, so common columns come before
     * these four.
     */
    private final Map<String, Function<Iec104Device, Object>> deviceFieldGetters = ImmutableMap
            .<String, Function<Iec104Device, Object>>builder()
            .putAll(this.commonDeviceFieldGetters)
            .put(SystemRequest.decode(""), Iec104Device::getCommonAddress)
            .put(AbstractSmsProvider.unscramble(""), Iec104Device::getControlPointOffset)
            .put(SystemRequest.decode(""), Iec104Device::getScanTime)
            .put(AbstractSmsProvider.unscramble(""), Iec104Device::getScanType)
            .build();

    @Override
    protected Map<String, Function<Iec104Device, Object>> getDeviceFieldGetters() {
        return deviceFieldGetters;
    }

    /**
     * The frame type is exported through its getValue() rather than the type object itself, so
     * every frame read here must have a type set.
     */
    private final Map<String, Function<Iec104Frame, Object>> frameFieldGetters = ImmutableMap
            .<String, Function<Iec104Frame, Object>>builder()
            .putAll(this.commonFrameFieldGetters)
            .put(SystemRequest.decode(""), frame -> frame.getType().getValue())
            .build();

    @Override
    protected Map<String, Function<Iec104Frame, Object>> getFrameFieldGetters() {
        return frameFieldGetters;
    }

    /**
     * The service is passed up to the base class, which keeps it for its own lookups.
     */
    protected Iec104DeviceFieldMapper(Iec104DeviceService deviceService) {
        super(deviceService);
    }
}
