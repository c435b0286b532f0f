/*
 * Supplies the device and frame column layouts and the connection and frame sheet names for
 * exporting OPC UA connections. The base exporter's shared device and frame columns are extended
 * with OPC UA fields. Each map pairs a header label with a getter. The base class is built with
 * the OPC UA connection service and reads the maps through getDeviceColumns and getFrameColumns.
 */
package com.garritia.mono.communication.protocols.opcua.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.services.imports.AbstractConnectionExporter;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaConnection;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaDevice;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaVariable;
import com.garritia.mono.communication.protocols.opcua.services.OpcUaConnectionService;
import com.garritia.mono.job.scheduler2.AbstractJobRunner;
import com.garritia.mono.shared.repositories.BaseInfluxRepository;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class OpcUaFieldMapService extends AbstractConnectionExporter<OpcUaConnection, OpcUaDevice, OpcUaFrame, OpcUaVariable, OpcUaConnectionService> {

    protected OpcUaFieldMapService(OpcUaConnectionService opcUaService) {
        super(opcUaService);
    }

    @Override
    protected String getConnectionSheetName() {
        return AbstractJobRunner.xorDecode("");
    }

    @Override
    protected String getFrameSheetName() {
        return BaseInfluxRepository.decodeString("");
    }

    /**
     * The inherited deviceColumns go in first, so the shared columns lead and the base path, scan
     * time and scan type columns follow in that order. build() throws if any label repeats.
     */
    private final Map<String, Function<OpcUaDevice, Object>> deviceFieldMap = ImmutableMap
            .<String, Function<OpcUaDevice, Object>>builder()
            .putAll(deviceColumns)
            .put(AbstractJobRunner.xorDecode(""), OpcUaDevice::getBasePath)
            .put(BaseInfluxRepository.decodeString(""), OpcUaDevice::getScanTime)
            .put(AbstractJobRunner.xorDecode(""), OpcUaDevice::getScanType)
            .build();

    @Override
    protected Map<String, Function<OpcUaDevice, Object>> getDeviceColumns() {
        return deviceFieldMap;
    }

    /**
     * Frames add a single path column after the inherited frameColumns. This initializer runs
     * after the superclass constructor, so the inherited map is already set when it is copied.
     */
    private final Map<String, Function<OpcUaFrame, Object>> frameFieldMap = ImmutableMap
            .<String, Function<OpcUaFrame, Object>>builder()
            .putAll(frameColumns)
            .put(BaseInfluxRepository.decodeString(""), OpcUaFrame::getPath)
            .build();

    @Override
    protected Map<String, Function<OpcUaFrame, Object>> getFrameColumns() {
        return frameFieldMap;
    }
}
