/*
 * Describes the local connection export layout for AbstractConnectionExporter, which asks for
 * device columns, frame columns and the two sheet names through the overrides below. Device
 * columns extend the inherited deviceColumns with two local-only values, scan time and scan type,
 * appended after them. Frame columns are an unchanged copy of frameColumns. Both maps are built
 * once per instance in field initializers, after the superclass constructor has run.
 */
package com.garritia.mono.communication.protocols.local.excel;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.services.imports.AbstractConnectionExporter;
import com.garritia.mono.communication.protocols.local.model.LocalConnection;
import com.garritia.mono.communication.protocols.local.model.LocalDevice;
import com.garritia.mono.communication.protocols.local.model.LocalFrame;
import com.garritia.mono.communication.protocols.local.model.LocalVariable;
import com.garritia.mono.communication.protocols.local.service.LocalConnectionService;
import com.garritia.mono.shared.repositories.BaseInfluxRepository;
import com.garritia.mono.user.model.ResetPasswordToken;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

/**
 * ImmutableMap.Builder rejects duplicate keys, so construction fails with IllegalArgumentException
 * if either added header equals an inherited device header or equals the other added one.
 */
@Component
public class LocalDeviceSearchMapper extends
        AbstractConnectionExporter<LocalConnection, LocalDevice, LocalFrame, LocalVariable, LocalConnectionService> {

    /**
     * Device column getters
     */
    private final Map<String, Function<LocalDevice, Object>> deviceFieldGetters = ImmutableMap
            .<String, Function<LocalDevice, Object>>builder().putAll(deviceColumns)
            .put(ResetPasswordToken.decodeString(""), LocalDevice::getScanTime)
            .put(BaseInfluxRepository.decodeString(""), LocalDevice::getScanType).build();

    /**
     * Frame column getters
     */
    private final Map<String, Function<LocalFrame, Object>> frameFieldGetters = ImmutableMap
            .<String, Function<LocalFrame, Object>>builder().putAll(frameColumns).build();

    /**
     * {@inheritDoc}
     */
    @Override
    protected Map<String, Function<LocalFrame, Object>> getFrameColumns() {
        // Returns the same immutable frame map on every call.
        return frameFieldGetters;
    }

    /**
     * Initializes LocalDeviceSearchMapper object
     *
     * @param connectionService connection service
     */
    protected LocalDeviceSearchMapper(LocalConnectionService connectionService) {
        super(connectionService);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Map<String, Function<LocalDevice, Object>> getDeviceColumns() {
        // In the map's order the inherited device columns come first, then scan time, then scan
        // type.
        return deviceFieldGetters;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getConnectionSheetName() {
        return BaseInfluxRepository.decodeString("");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getFrameSheetName() {
        return ResetPasswordToken.decodeString("");
    }
}
