/*
 * Holds the settings for one protocol service: its owning connection, endpoint, scan type,
 * timeout, a client supplier and a frame value reader, all set once in the constructor. Endpoint,
 * type and timeout have hand-written getters, the supplier and reader get Lombok getters, and
 * parent stays package-visible without a getter.
 */
package com.garritia.mono.communication.base.services;

import com.garritia.mono.communication.base.status.ScanType;

import java.time.Duration;
import java.util.function.Supplier;

import lombok.Getter;

public class ServiceConfig {
    final AbstractProtocolConnection parent;
    private final String endpoint;
    private final ScanType type;
    private final Duration timeout;
    @Getter
    private final Supplier clientSupplier;
    @Getter
    private final FrameValueReader protocolSettings;
    /**
     * Stores the arguments as given, with no null checks or defaults.
     */
    public ServiceConfig(AbstractProtocolConnection p, String ep,ScanType t, Duration to,Supplier cs,FrameValueReader ps) {
        this.parent = p;
        this.endpoint = ep;
        this.type = t;
        this.timeout = to;
        this.clientSupplier =cs;
        this.protocolSettings =ps;
    }

    public String getEndpoint(){
         return endpoint;
    }

    public ScanType getType(){
        return type;
    }

    public Duration getTimeout() {
        return timeout;
    }
}
