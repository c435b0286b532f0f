/*
 * Supplies AbstractDeviceColumns with the S7-specific export columns for frames and devices: two
 * heading-to-getter maps built once in the constructor, plus the key column names for frames and
 * devices. The base class reads all of them through the overridden getters.
 */
package com.garritia.mono.communication.protocols.s7.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.auth.model.AuthAttemptFilter;
import com.garritia.mono.communication.base.services.impexp.AbstractDeviceColumns;
import com.garritia.mono.communication.protocols.opcua.model.Tree;
import com.garritia.mono.communication.protocols.s7.services.DeviceService;
import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.communication.protocols.s7.model.S7Device;
import com.garritia.mono.communication.protocols.s7.model.S7Frame;
import com.garritia.mono.communication.protocols.s7.model.S7Variable;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class S7FrameFieldMapper extends AbstractDeviceColumns<S7Connection, S7Device, S7Frame, S7Variable, DeviceService> {

    /**
     * Holds the inherited frameColumns first, then type, getStartAddress, getQuantity and
     * getDbNumber, in the insertion order that ImmutableMap keeps.
     */
    private final Map<String, Function<S7Frame, Object>> frameFieldGetters;
    private final Map<String, Function<S7Device, Object>> deviceFieldGetters;

    protected S7FrameFieldMapper(DeviceService deviceService) {
        super(deviceService);

        this.frameFieldGetters = ImmutableMap.<String, Function<S7Frame, Object>>builder()
                .putAll(frameColumns)
                .put(Tree.decodeText(""), frame -> frame.getType()
                        .getValue())
                .put(AuthAttemptFilter.decodeText(""), S7Frame::getStartAddress)
                .put(Tree.decodeText(""), S7Frame::getQuantity)
                .put(AuthAttemptFilter.decodeText(""), S7Frame::getDbNumber)
                .build();

        // Holds the inherited deviceColumns followed by getScanTime and getScanType. As with the
        // frame map, a heading equal to an inherited one makes build() throw
        // IllegalArgumentException.
        this.deviceFieldGetters = ImmutableMap.<String, Function<S7Device, Object>>builder()
                .putAll(deviceColumns)
                .put(Tree.decodeText(""), S7Device::getScanTime)
                .put(AuthAttemptFilter.decodeText(""), S7Device::getScanType)
                .build();
    }

    @Override
    protected String getFrameKeyName() {
        return AuthAttemptFilter.decodeText("");
    }

    @Override
    protected String getDeviceKeyName() {
        return Tree.decodeText("");
    }

    @Override
    protected Map<String, Function<S7Device, Object>> getDeviceFieldGetters() {
        return this.deviceFieldGetters;
    }

    @Override
    protected Map<String, Function<S7Frame, Object>> getFrameFieldGetters() {
        return this.frameFieldGetters;
    }
}
