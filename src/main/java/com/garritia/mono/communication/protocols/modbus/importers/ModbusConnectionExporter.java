/*
 * Supplies the Modbus-specific part of a connection export: a sheet name and an ordered map from
 * column header to getter, which the ConnectionExporter base class applies to each
 * ModbusConnection. The base class is built with the ModbusConnectionService and reads both values
 * through the two overrides. The shared columns inherited as columnGetters come first, followed by
 * the Modbus timeout, pool, retry, CRC and reconnect fields.
 */
package com.garritia.mono.communication.protocols.modbus.importers;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.services.imports.ConnectionExporter;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.communication.protocols.modbus.model.ModbusDevice;
import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.communication.protocols.modbus.model.ModbusVariable;
import com.garritia.mono.communication.protocols.modbus.services.ModbusConnectionService;
import com.garritia.mono.config.SecurityConfig;
import com.garritia.mono.license.model.LicenseActivationRequest;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class ModbusConnectionExporter extends
        ConnectionExporter<ModbusConnection, ModbusDevice, ModbusFrame,
                ModbusVariable, ModbusConnectionService> {

    /**
     * Built once per instance from the inherited columnGetters, so that map must already be filled
     * when this initializer runs. Guava's ImmutableMap iterates in insertion order, which fixes
     * the column order of the exported sheet.
     */
    private final Map<String, Function<ModbusConnection, Object>> connectionExportFields = ImmutableMap
            .<String, Function<ModbusConnection, Object>>builder()
            .putAll(columnGetters)
            .put(LicenseActivationRequest.xorDecode(""), ModbusConnection::getTimeoutInMs)
            .put(SecurityConfig.unscramble(""), ModbusConnection::getConnectTimeoutInMs)
            .put(LicenseActivationRequest.xorDecode(""), ModbusConnection::getPoolSize)
            .put(SecurityConfig.unscramble(""), ModbusConnection::getMaxIdleTimeoutInMs)
            .put(LicenseActivationRequest.xorDecode(""), ModbusConnection::getRetries)
            .put(SecurityConfig.unscramble(""), ModbusConnection::getCheckCrc)
            .put(LicenseActivationRequest.xorDecode(""), ModbusConnection::getReconnectOnError)
            .build();

    /**
     * Field initializers such as connectionExportFields run only after this super call returns, so
     * anything the base constructor sets up is visible to them.
     */
    protected ModbusConnectionExporter(ModbusConnectionService modbusService) {
        super(modbusService);
    }

    @Override
    protected String getSheetName() {
        return SecurityConfig.unscramble("");
    }

    @Override
    protected Map<String, Function<ModbusConnection, Object>> getColumns() {
        // Returns the same immutable instance on every call, so no caller can add or remove
        // columns.
        return connectionExportFields;
    }
}
