/*
 * Holds final settings for one named group of reads: the owning job-based service, a scan
 * configuration, a timeout, a value supplier and a frame reader.
 */
package com.garritia.mono.communication.base.services;

import com.garritia.mono.communication.base.status.ScanType;

import java.time.Duration;
import java.util.function.Supplier;

public class ReadGroup {

    private final String name;
    private final Duration timeout;

    /**
     * Package-visible with no getter, unlike the other fields.
     */
    final JobBasedService parent;

    private final ScanType config;
    /**
     * Raw type, so the frame and variable types it works with are not checked at compile time.
     */
    private final FrameValueReader frameReader;
    /**
     * Raw type, so the type of the values it supplies is unchecked wherever it is used.
     */
    private final Supplier valueSupplier;

    public ReadGroup(JobBasedService parent,
                     String name,
                     ScanType config,
                     Duration timeout,
                     Supplier valueSupplier,
                     FrameValueReader frameReader) {
        this.parent = parent;
        this.name = name;
        this.config = config;
        this.timeout = timeout;
        this.valueSupplier = valueSupplier;
        this.frameReader = frameReader;
    }

    public String getName() {
        return name;
    }

    public Supplier getValueSupplier() {
        return valueSupplier;
    }

    public Duration getTimeout() {
        return timeout;
    }

    public ScanType getConfig() {
        return config;
    }

    public FrameValueReader getFrameReader() {
        return frameReader;
    }
}
