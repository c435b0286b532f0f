/*
 * Gives the shared device exporter the columns for local devices and their frames. Device columns
 * are the base deviceColumns plus scan time and scan type read from LocalDevice, and frame columns
 * are the base frameColumns copied as is. The getters hand back these fixed immutable maps.
 */
package com.garritia.mono.communication.protocols.local.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.services.impexp.AbstractDeviceColumns;
import com.garritia.mono.communication.protocols.local.model.LocalConnection;
import com.garritia.mono.communication.protocols.local.model.LocalDevice;
import com.garritia.mono.communication.protocols.local.model.LocalFrame;
import com.garritia.mono.communication.protocols.local.model.LocalVariable;
import com.garritia.mono.communication.protocols.local.service.LocalDeviceService;
import com.garritia.mono.shared.util.ConfigUtils;
import com.garritia.mono.system.exceptions.SystemCommandException;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

/**
 * The type Local device mapper.
 */
@Component
public class LocalDeviceMapper extends
        AbstractDeviceColumns<LocalConnection, LocalDevice, LocalFrame, LocalVariable, LocalDeviceService> {

    private final Map<String, Function<LocalFrame, Object>> frameGetters;
    /**
     * Built after the base constructor runs; ImmutableMap keeps insertion order, base columns
     * first, and build() throws if an added key repeats one already in deviceColumns.
     */
    private final Map<String, Function<LocalDevice, Object>> deviceGetters =
            ImmutableMap.<String, Function<LocalDevice, Object>>builder()
                    .putAll(deviceColumns)
                    .put(ConfigUtils.decode(""), LocalDevice::getScanTime)
                    .put(SystemCommandException.decodeText(""), LocalDevice::getScanType)
                    .build();

    @Override
    protected Map<String, Function<LocalDevice, Object>> getDeviceGetters() {
        return deviceGetters;
    }

    @Override
    protected Map<String, Function<LocalFrame, Object>> getFrameGetters() {
        return frameGetters;
    }

    /**
     * Uses the same decoder call and argument as the scan-time column key above.
     */
    @Override
    protected String getDeviceKey() {
        return ConfigUtils.decode("");
    }

    /**
     * Instantiates a new Local device mapper.
     *
     * @param deviceService the device service
     */
    protected LocalDeviceMapper(LocalDeviceService deviceService) {
        super(deviceService);
        // Set only after super() returns, so getFrameGetters yields null if it is called during
        // base construction.
        frameGetters = ImmutableMap.<String, Function<LocalFrame, Object>>builder()
                .putAll(frameColumns)
                .build();
    }

    @Override
    protected String getFrameKey() {
        return SystemCommandException.decodeText("");
    }
}
