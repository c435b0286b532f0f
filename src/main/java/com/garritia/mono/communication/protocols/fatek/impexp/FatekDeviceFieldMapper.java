/*
 * Defines the spreadsheet export columns for Fatek devices and their frames. The constructor
 * builds two ordered maps from header to getter. Each starts from the base map inherited from
 * AbstractDeviceColumns and adds Fatek-specific fields. The overridden getters hand these maps,
 * together with the device and frame sheet names, to the base class.
 */
package com.garritia.mono.communication.protocols.fatek.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.cluster.model.ClusterNodeInfo;
import com.garritia.mono.communication.base.services.impexp.AbstractDeviceColumns;
import com.garritia.mono.communication.protocols.fatek.services.FatekDeviceService;
import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.communication.protocols.fatek.model.FatekDevice;
import com.garritia.mono.communication.protocols.fatek.model.FatekFrame;
import com.garritia.mono.communication.protocols.fatek.model.FatekVariable;
import com.garritia.mono.sms.model.dataport.DataportSendSmsRequest;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class FatekDeviceFieldMapper extends AbstractDeviceColumns<FatekConnection, FatekDevice, FatekFrame, FatekVariable, FatekDeviceService> {

    /**
     * Header-to-getter columns for frame rows, read by the base class through getFrameFieldMap.
     */
    private final Map<String, Function<FatekFrame, Object>> frameFieldMap;

    private final Map<String, Function<FatekDevice, Object>> deviceFieldMap;

    @Override
    protected Map<String, Function<FatekDevice, Object>> getDeviceFieldMap() {
        return deviceFieldMap;
    }

    @Override
    protected String getDeviceName() {
        return DataportSendSmsRequest.decodeString("");
    }

    protected FatekDeviceFieldMapper(FatekDeviceService deviceService) {
        super(deviceService);
        // Base device columns come first, then station address, scan time and scan type, in the
        // insertion order that ImmutableMap preserves.
        this.deviceFieldMap = ImmutableMap.<String, Function<FatekDevice, Object>>builder()
                .putAll(baseDeviceFieldMap)
                .put(DataportSendSmsRequest.decodeString(""), FatekDevice::getStationAddress)
                .put(ClusterNodeInfo.decodeString(""), FatekDevice::getScanTime)
                .put(DataportSendSmsRequest.decodeString(""), FatekDevice::getScanType)
                .build();
        // The frame type column holds the value from getType().getValue(), so each exported frame
        // needs a non-null type. Start address and quantity follow it.
        this.frameFieldMap = ImmutableMap.<String, Function<FatekFrame, Object>>builder()
                .putAll(baseFrameFieldMap)
                .put(ClusterNodeInfo.decodeString(""), frame -> frame.getType().getValue())
                .put(DataportSendSmsRequest.decodeString(""), FatekFrame::getStartAddress)
                .put(ClusterNodeInfo.decodeString(""), FatekFrame::getQuantity).build();
    }

    @Override
    protected Map<String, Function<FatekFrame, Object>> getFrameFieldMap() {
        return frameFieldMap;
    }

    @Override
    protected String getFrameName() {
        return ClusterNodeInfo.decodeString("");
    }
}
