/*
 * Describes the two DNP3 sheets that the shared connection exporter writes for devices and frames.
 * Each sheet gets a name and an ordered map from column title to a getter on the model. Both maps
 * start with the parent's generic columns and append DNP3 fields, and the parent reads them back
 * through getDeviceColumns and getFrameColumns.
 */
package com.garritia.mono.communication.protocols.dnp3.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.services.imports.AbstractConnectionExporter;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Variable;
import com.garritia.mono.communication.protocols.dnp3.service.ConnectionService;
import com.garritia.mono.search.services.SearchService;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

/**
 * Exporting service for DNP3 {@link Dnp3Device}s and {@link Dnp3Frame}s.
 */
@Component
public class Dnp3DeviceFrameSearchService extends
        AbstractConnectionExporter<Dnp3Connection, Dnp3Device, Dnp3Frame, Dnp3Variable, ConnectionService> {

    /**
     * Filled once in the constructor rather than inline, and never changed afterwards.
     */
    private final Map<String, Function<Dnp3Frame, Object>> frameGetters;

    /**
     * Initialised right after super returns and before the constructor body runs, so the inherited
     * deviceColumns must exist by then. Insertion order sets the exported column order: addresses,
     * response timeout and scan settings, then the unsolicited and integrity flags, then control
     * limits and the remaining timeouts.
     */
    private final Map<String, Function<Dnp3Device, Object>> deviceGetters = ImmutableMap
            .<String, Function<Dnp3Device, Object>>builder()
            .putAll(deviceColumns)
            .put(SearchService.decodeString(""), Dnp3Device::getLocalAddress)
            .put(AbstractConnectionExporter.decodeString(""), Dnp3Device::getRemoteAddress)
            .put(SearchService.decodeString(""), Dnp3Device::getResponseTimeoutInMs)
            .put(AbstractConnectionExporter.decodeString(""), Dnp3Device::getIntegrityScanTime)
            .put(SearchService.decodeString(""), Dnp3Device::getScanType)
            .put(AbstractConnectionExporter.decodeString(""), Dnp3Device::getEventScanTime)
            .put(SearchService.decodeString(""), Dnp3Device::getDisableUnsolicitedOnStartup)
            .put(AbstractConnectionExporter.decodeString(""), Dnp3Device::getUnsolicitedEventsFlag)
            .put(SearchService.decodeString(""), Dnp3Device::getStartupIntegrityFlag)
            .put(AbstractConnectionExporter.decodeString(""), Dnp3Device::getIntegrityOnEventOverflowIIN)
            .put(SearchService.decodeString(""), Dnp3Device::getMaxControlsPerRequest)
            .put(AbstractConnectionExporter.decodeString(""), Dnp3Device::getSelectTimeoutInMs)
            .put(SearchService.decodeString(""), Dnp3Device::getSolConfirmTimeoutInMs)
            .put(AbstractConnectionExporter.decodeString(""), Dnp3Device::getUnsolRetryTimeout)
            .build();

    /**
     * {@inheritDoc}
     */
    @Override
    protected Map<String, Function<Dnp3Frame, Object>> getFrameColumns() {
        return frameGetters;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Map<String, Function<Dnp3Device, Object>> getDeviceColumns() {
        return deviceGetters;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getFrameSheetName() {
        return SearchService.decodeString("");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getConnectionSheetName() {
        return AbstractConnectionExporter.decodeString("");
    }

    /**
     * The inherited frameColumns is read after super returns, so the parent must have filled it by
     * then.
     */
    protected Dnp3DeviceFrameSearchService(ConnectionService frameService) {
        super(frameService);
        // The frame type is written as the value of its type object, not the object itself, so
        // getType must be non-null for every exported frame or the getter throws a
        // NullPointerException. The other frame columns pass the getter result through as is.
        this.frameGetters = ImmutableMap.<String, Function<Dnp3Frame, Object>>builder()
                .putAll(frameColumns)
                .put(SearchService.decodeString(""), frame -> frame.getType().getValue())
                .put(AbstractConnectionExporter.decodeString(""), Dnp3Frame::getStartAddress)
                .put(SearchService.decodeString(""), Dnp3Frame::getQuantity)
                .put(AbstractConnectionExporter.decodeString(""), Dnp3Frame::getEventBufferSize)
                .put(SearchService.decodeString(""), Dnp3Frame::getPointClass)
                .put(AbstractConnectionExporter.decodeString(""), Dnp3Frame::getStaticVariation)
                .put(SearchService.decodeString(""), Dnp3Frame::getEventVariation)
                .put(AbstractConnectionExporter.decodeString(""), Dnp3Frame::getDeadband)
                .build();
    }
}
