/*
 * Describes the S7 device and frame sheets for export. The inherited device and frame columns are
 * extended with S7-specific getters, and both maps go back to the base exporter with the names of
 * their sheets. Device columns add scan time and scan type. Frame columns add area type, start
 * address, quantity and data block number.
 */
package com.garritia.mono.communication.protocols.s7.excel;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.broadcast.w.BroadcastClient;
import com.garritia.mono.communication.base.services.imports.AbstractConnectionExporter;
import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.communication.protocols.s7.model.S7Device;
import com.garritia.mono.communication.protocols.s7.model.S7Frame;
import com.garritia.mono.communication.protocols.s7.model.S7Variable;
import com.garritia.mono.communication.protocols.s7.services.ConnectionService;
import com.garritia.mono.impexp.model.ExtractResult;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

/**
 * Holds the field mappings of S7 Device and Frame.
 */
@Component
public class S7DeviceFrameFieldMappings extends
    AbstractConnectionExporter<S7Connection, S7Device, S7Frame, S7Variable, ConnectionService> {

    /**
     * Built after the superclass constructor, so the inherited deviceColumns are present. The
     * inherited columns keep their order and come first. ImmutableMap rejects duplicate keys when
     * built, so each added key must differ from the inherited ones.
     */
    private final Map<String, Function<S7Device, Object>> deviceGetters =
        ImmutableMap.<String, Function<S7Device, Object>>builder()
            .putAll(deviceColumns)
            .put(
                BroadcastClient.xorChars(""),
                S7Device::getScanTime)
            .put(ExtractResult.decodeExtractText(""),
                S7Device::getScanType)
            .build();

    /**
     * Frame columns in insertion order, with the inherited frameColumns first. The type column
     * exports the type's getValue() rather than the type object itself. A frame whose getType()
     * returns null therefore throws NullPointerException during export.
     */
    private final Map<String, Function<S7Frame, Object>> frameGetters =
        ImmutableMap.<String, Function<S7Frame, Object>>builder()
            .putAll(frameColumns)
            .put(BroadcastClient.xorChars(""),
                frame -> frame.getType().getValue())
            .put(ExtractResult.decodeExtractText(""),
                S7Frame::getStartAddress)
            .put(BroadcastClient.xorChars(""), S7Frame::getQuantity)
            .put(ExtractResult.decodeExtractText(""),
                S7Frame::getDbNumber)
            .build();

    protected S7DeviceFrameFieldMappings(
        ConnectionService s7ProtocolService) {
        super(s7ProtocolService);
    }

    @Override
    protected Map<String, Function<S7Device, Object>> getDeviceColumns() {
        return deviceGetters;
    }

    /**
     * The name of the sheet holding the device rows that go with the connection export.
     */
    @Override
    protected String getConnectionSheetName() {
        return ExtractResult.decodeExtractText("");
    }

    /**
     * The name of the sheet holding the frame rows produced from getFrameColumns.
     */
    @Override
    protected String getFrameSheetName() {
        return BroadcastClient.xorChars("");
    }

    @Override
    protected Map<String, Function<S7Frame, Object>> getFrameColumns() {
        return frameGetters;
    }
}
