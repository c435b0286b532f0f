/*
 * Supplies the OPC DA column layout to AbstractDeviceColumns. It gives two key column names, plus
 * one map for devices and one for frames that link each column header to a getter reading that
 * column's value from the entity. Each map starts with the base class's common getters and then
 * adds the OPC DA specific fields. This way the shared base handles all protocols, and only these
 * maps change per protocol.
 */
package com.garritia.mono.communication.protocols.opcda.importexport;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.alarm.model.CheckedAlarm;
import com.garritia.mono.communication.base.services.impexp.AbstractDeviceColumns;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaConnection;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaDevice;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaFrame;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaVariable;
import com.garritia.mono.communication.protocols.opcda.services.OpcDaDeviceService;
import com.garritia.mono.shared.util.ConfigUtils;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class OpcDaDeviceFrameFieldMap extends AbstractDeviceColumns<OpcDaConnection, OpcDaDevice, OpcDaFrame, OpcDaVariable, OpcDaDeviceService> {
    
    /**
     * The base class treats the header names returned here and below as its primary and secondary
     * key columns.
     */
    @Override
    protected String getPrimaryKeyName() {
        return (ConfigUtils.decodeString(""));
    }
    
    @Override
    protected String getSecondaryKeyName() {
        return (CheckedAlarm.decodeString(""));
    }
    
    /**
     * Field initializers run after the super constructor, so commonDeviceFieldGetters must already
     * be filled by the base class when this map is built. ImmutableMap keeps insertion order, so
     * the common columns come first, followed by ProgID, scan time, scan type and server status
     * check time in that order.
     */
    private final Map<String, Function<OpcDaDevice, Object>> deviceFieldGetters = ImmutableMap.<String, Function<OpcDaDevice, Object>>builder()
            .putAll(commonDeviceFieldGetters)
            .put(ConfigUtils.decodeString(""), OpcDaDevice::getComprogId)
            .put(CheckedAlarm.decodeString(""), OpcDaDevice::getScanTime)
            .put(ConfigUtils.decodeString(""), OpcDaDevice::getScanType)
            .put(CheckedAlarm.decodeString(""), OpcDaDevice::getServerStatusCheckTime)
            .build();

    @Override
    protected Map<String, Function<OpcDaDevice, Object>> getDeviceFieldGetters() {

        return deviceFieldGetters;
    }

    /**
     * Frame columns follow the same pattern: the common frame getters first, then the percent
     * deadband as the only OPC DA specific frame column.
     */
    private final Map<String, Function<OpcDaFrame, Object>> frameFieldGetters = ImmutableMap.<String, Function<OpcDaFrame, Object>>builder()
            .putAll(commonFrameFieldGetters)
            .put(ConfigUtils.decodeString(""), OpcDaFrame::getPercentDeadband)
            .build();

    @Override
    protected Map<String, Function<OpcDaFrame, Object>> getFrameFieldGetters() {
        return frameFieldGetters;
    }

    /**
     * The constructor is protected, but Spring can still call it by reflection when it creates the
     * component. The device service is handed to the base class, which keeps it.
     */
    protected OpcDaDeviceFrameFieldMap(OpcDaDeviceService deviceService) {
        super(deviceService);
    }
}
