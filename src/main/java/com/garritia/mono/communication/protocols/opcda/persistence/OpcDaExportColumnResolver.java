/*
 * Supplies the OPC DA details for exporting connections through AbstractConnectionExporter: the
 * connection and frame sheet names and the column maps for devices and frames. Each map entry
 * pairs a column title with a getter applied to an entity. Each map starts from the base class
 * columns and then appends the OPC DA fields.
 */
package com.garritia.mono.communication.protocols.opcda.persistence;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.services.imports.AbstractConnectionExporter;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaConnection;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaDevice;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaFrame;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaVariable;
import com.garritia.mono.communication.protocols.opcda.services.OpcDaConnectionService;
import com.garritia.mono.log.services.LogConfig;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class OpcDaExportColumnResolver extends AbstractConnectionExporter<OpcDaConnection, OpcDaDevice, OpcDaFrame, OpcDaVariable, OpcDaConnectionService> {
    /**
     * Field initializers run after the superclass constructor, so super.deviceColumns is read once
     * that constructor has finished. The map is built once per instance and cannot be modified.
     * ImmutableMap keeps insertion order, so the base columns come first and the four OPC DA
     * getters follow in the order listed. Guava's build rejects a key that was put twice, so each
     * added title must differ from every other key.
     */
    private final Map<String, Function<OpcDaDevice, Object>> deviceFieldGetters = new ImmutableMap.Builder<String, Function<OpcDaDevice, Object>>()
            .putAll(super.deviceColumns)
            .put(LogConfig.decodeString(""), OpcDaDevice::getComprogId)
            .put(AbstractConnectionExporter.decodeString(""), OpcDaDevice::getScanTime)
            .put(LogConfig.decodeString(""), OpcDaDevice::getScanType)
            .put(AbstractConnectionExporter.decodeString(""), OpcDaDevice::getServerStatusCheckTime)
            .build();

    /**
     * Same pattern for frames: the base frame columns come first, then the percent deadband getter
     * as the last column.
     */
    private final Map<String, Function<OpcDaFrame, Object>> frameFieldGetters = new ImmutableMap.Builder<String, Function<OpcDaFrame, Object>>()
            .putAll(super.frameColumns)
            .put(LogConfig.decodeString(""), OpcDaFrame::getPercentDeadband)
            .build();

    @Override
    protected String getConnectionSheetName() {
        return AbstractConnectionExporter.decodeString("");
    }

    @Override
    protected Map<String, Function<OpcDaDevice, Object>> getDeviceColumns() {
        return deviceFieldGetters;
    }

    @Override
    protected String getFrameSheetName() {
        return LogConfig.decodeString("");
    }

    @Override
    protected Map<String, Function<OpcDaFrame, Object>> getFrameColumns() {
        return frameFieldGetters;
    }

    protected OpcDaExportColumnResolver(OpcDaConnectionService service) {
        // The service goes straight to the base exporter, and this class keeps no reference of its
        // own.
        super(service);
    }
}
