/*
 * Defines the spreadsheet columns for exporting OPC UA devices and their frames, each as a map
 * from header text to a getter. Both maps start with the columns inherited from
 * AbstractDeviceColumns and then add OPC UA fields: the node path for frames, and base path, scan
 * time and scan type for devices. The base class reads them back through getFrameGetters and
 * getDeviceGetters.
 */
package com.garritia.mono.communication.protocols.opcua.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.model.DeviceView;
import com.garritia.mono.communication.base.services.impexp.AbstractDeviceColumns;
import com.garritia.mono.communication.protocols.opcua.services.OpcUaDeviceService;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaConnection;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaDevice;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaVariable;
import com.garritia.mono.datasource.sql.model.metadata.TableMetadata;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class OpcUaDeviceColumns extends AbstractDeviceColumns<OpcUaConnection, OpcUaDevice, OpcUaFrame,
        OpcUaVariable, OpcUaDeviceService> {

    @Override
    protected String getParentKey() {
        return DeviceView.decode("");
    }

    @Override
    protected String getNameKey() {
        return TableMetadata.decode("");
    }

    /**
     * Assigned in the constructor, which can only happen after super(deviceService) returns, by
     * which point the inherited frameColumns exist.
     */
    private final Map<String, Function<OpcUaFrame, Object>> frameGetters;

    protected OpcUaDeviceColumns(OpcUaDeviceService deviceService) {
        super(deviceService);
        this.frameGetters = ImmutableMap.<String, Function<OpcUaFrame, Object>>builder()
                .putAll(this.frameColumns)
                .put(DeviceView.decode(""), (Function<OpcUaFrame, Object>) OpcUaFrame::getPath)
                .build();
    }

    @Override
    protected Map<String, Function<OpcUaFrame, Object>> getFrameGetters() {
        return this.frameGetters;
    }

    /**
     * Field initializers run right after super() and before the rest of the constructor body, so
     * this map is built before frameGetters even though it is declared later. It relies on
     * deviceColumns from the base class being set by then.
     */
    private final Map<String, Function<OpcUaDevice, Object>> deviceGetters = ImmutableMap.<String, Function<OpcUaDevice, Object>>builder()
            .putAll(this.deviceColumns)
            .put(TableMetadata.decode(""), (Function<OpcUaDevice, Object>) OpcUaDevice::getBasePath)
            .put(DeviceView.decode(""), (Function<OpcUaDevice, Object>) OpcUaDevice::getScanTime)
            .put(TableMetadata.decode(""), (Function<OpcUaDevice, Object>) OpcUaDevice::getScanType)
            .build();

    @Override
    protected Map<String, Function<OpcUaDevice, Object>> getDeviceGetters() {
        return this.deviceGetters;
    }
}
