/*
 * Builds the table of column names and getter functions used to export Modbus connections. The
 * table holds the shared connection columns from the base exporter, followed by seven
 * Modbus-specific settings: timeouts, pool size, idle timeout, retries, and the CRC and reconnect
 * flags. The base class reads the table through getColumns and the sheet name through
 * getSheetName.
 */
package com.garritia.mono.communication.protocols.modbus.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.services.impexp.BaseConnectionExporter;
import com.garritia.mono.communication.protocols.modbus.services.ModbusConnectionService;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.communication.protocols.modbus.model.ModbusDevice;
import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.communication.protocols.modbus.model.ModbusVariable;
import com.garritia.mono.notification.model.Notification;
import com.garritia.mono.shared.aspects.SpaceFilterAspect;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class ModbusConnectionColumnMapper extends
        BaseConnectionExporter<ModbusConnection, ModbusDevice, ModbusFrame, ModbusVariable, ModbusConnectionService> {

    /**
     * Field initializers run only after super(connectionService) has returned, so
     * connectionColumns is read as the base class left it. ImmutableMap keeps insertion order, so
     * the base columns come first. build() throws IllegalArgumentException if any key repeats.
     */
    private final Map<String, Function<ModbusConnection, Object>> fieldGetters = ImmutableMap
            .<String, Function<ModbusConnection, Object>>builder()
            .putAll(connectionColumns) // Include base attributes
            .put(Notification.unscrambleText(""), ModbusConnection::getTimeoutInMs)
            .put(SpaceFilterAspect.unscrambleText(""), ModbusConnection::getConnectTimeoutInMs)
            .put(Notification.unscrambleText(""), ModbusConnection::getPoolSize)
            .put(SpaceFilterAspect.unscrambleText(""), ModbusConnection::getMaxIdleTimeoutInMs)
            .put(Notification.unscrambleText(""), ModbusConnection::getRetries)
            .put(SpaceFilterAspect.unscrambleText(""), ModbusConnection::getCheckCrc)
            .put(Notification.unscrambleText(""), ModbusConnection::getReconnectOnError)
            .build();

    @Override
    protected Map<String, Function<ModbusConnection, Object>> getColumns() {
        // Every call returns the same immutable map, so callers cannot change the columns.
        return fieldGetters;
    }

    protected ModbusConnectionColumnMapper(ModbusConnectionService connectionService) {
        super(connectionService);
    }

    @Override
    protected String getSheetName() {
        return SpaceFilterAspect.unscrambleText("");
    }
}
