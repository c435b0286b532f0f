/*
 * Supplies the exporter base class with the column layout for IEC 104 connections, where each
 * entry pairs a column name with a getter that reads that value from a connection. The base class
 * is built around the connection service passed up from the constructor. It reads this map through
 * getColumns and the sheet title through getSheetName.
 */
package com.garritia.mono.communication.protocols.iec104.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.services.impexp.AbstractDeviceColumns;
import com.garritia.mono.communication.base.services.impexp.BaseConnectionExporter;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;
import com.garritia.mono.communication.protocols.iec104.service.Iec104ConnectionService;
import com.garritia.mono.project.model.ProjectStatus;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

/**
 * The fieldGetters initializer reads the inherited connectionColumns, which works because the
 * superclass constructor finishes before this class's field initializers run.
 */
@Component
public class Iec104ConnectionFieldMapper extends BaseConnectionExporter<Iec104Connection, Iec104Device, Iec104Frame, Iec104Variable, Iec104ConnectionService> {

    // Column name to getter: the shared connection columns plus the IEC 104 specific ones
    private final Map<String, Function<Iec104Connection, Object>> fieldGetters = ImmutableMap
            .<String, Function<Iec104Connection, Object>>builder()
            .putAll(connectionColumns)
            .put(AbstractDeviceColumns.decode(""), Iec104Connection::getCotFieldLength)
            .put(ProjectStatus.decode(""), Iec104Connection::getCommonAddressFieldLength)
            .put(AbstractDeviceColumns.decode(""), Iec104Connection::getIoaFieldLength)
            .put(ProjectStatus.decode(""), Iec104Connection::getOriginatorAddress)
            .put(AbstractDeviceColumns.decode(""), Iec104Connection::getT1)
            .put(ProjectStatus.decode(""), Iec104Connection::getT2)
            .put(AbstractDeviceColumns.decode(""), Iec104Connection::getT3)
            .put(ProjectStatus.decode(""), Iec104Connection::getK)
            .put(AbstractDeviceColumns.decode(""), Iec104Connection::getW)
            .put(ProjectStatus.decode(""), Iec104Connection::getSpontaneousDuplicates)
            .put(AbstractDeviceColumns.decode(""), Iec104Connection::getIsWithTimestamps)
            .put(ProjectStatus.decode(""), Iec104Connection::getBackgroundScanPeriod)
            .put(AbstractDeviceColumns.decode(""), Iec104Connection::getBufferingPeriod)
            .put(ProjectStatus.decode(""), Iec104Connection::getUseSystemTimeZone)
            .build();

    /**
     * Returns the same map instance on every call, built once when the bean is created.
     * ImmutableMap iterates in insertion order, so the shared connection columns come first and
     * the IEC 104 columns follow in the order listed. build() rejects duplicate keys, so each
     * added name must differ from the others and from the shared ones, or bean creation fails.
     */
    @Override
    protected Map<String, Function<Iec104Connection, Object>> getColumns() {
        return fieldGetters;
    }

    @Override
    protected String getSheetName() {
        return AbstractDeviceColumns.decode("");
    }

    protected Iec104ConnectionFieldMapper(Iec104ConnectionService connectionService) {
        // Field initializers, including the one that builds fieldGetters, run right after this
        // super call returns.
        super(connectionService);
    }

}
