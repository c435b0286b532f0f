package com.garritia.mono.communication.protocols.ethernet_ip.importexport;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.animation.services.AnimationKeys;
import com.garritia.mono.animation.model.RunAnimScriptDto;
import com.garritia.mono.communication.base.services.impexp.AbstractDeviceColumns;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpConnection;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpDevice;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpFrame;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpVariable;
import com.garritia.mono.communication.protocols.ethernet_ip.services.EthernetIpDeviceService;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

/**
 * Supplies the column keys and getters that the base device-column class uses to read Ethernet/IP
 * devices and their frames. Each map pairs a column key with a getter. The device map starts from
 * the inherited generic device columns and adds slot, scan time and scan type, while the frame map
 * copies the inherited frame columns unchanged. The base class reads both maps and the device and
 * frame keys through the four overrides, and the constructor passes the device service up to it.
 */
@Component
public class EthernetIpDeviceFieldMapper extends AbstractDeviceColumns<EthernetIpConnection, EthernetIpDevice,
        EthernetIpFrame, EthernetIpVariable, EthernetIpDeviceService> {
    
    /**
     * Field initialisers run after the superclass constructor, so deviceColumns is already filled
     * when it is copied here. ImmutableMap keeps insertion order, so inherited columns come first.
     * Its build() throws IllegalArgumentException on a repeated key, so every added key must
     * differ from the others, inherited ones included.
     */
    private final Map<String, Function<EthernetIpDevice, Object>> deviceGetters =
            ImmutableMap.<String, Function<EthernetIpDevice, Object>>builder()
            .putAll(deviceColumns)
            .put(RunAnimScriptDto.decode(""), EthernetIpDevice::getSlot)
            .put(AnimationKeys.decode(""), EthernetIpDevice::getScanTime)
            .put(RunAnimScriptDto.decode(""), EthernetIpDevice::getScanType)
            .build();
    
    private final Map<String, Function<EthernetIpFrame, Object>> frameGetters =
            ImmutableMap.<String, Function<EthernetIpFrame, Object>>builder()
                    .putAll(frameColumns)
                    .build();
    
    @Override
    protected String getDeviceKey(){
        return RunAnimScriptDto.decode("");
    }
    
    @Override
    protected Map<String, Function<EthernetIpDevice, Object>> getDeviceGetters() {
        return deviceGetters;
    }

    @Override
    protected Map<String, Function<EthernetIpFrame, Object>> getFrameGetters() {
        return frameGetters;
    }

    @Override
    protected String getFrameKey() {
        return AnimationKeys.decode("");
    }

    protected EthernetIpDeviceFieldMapper(EthernetIpDeviceService deviceService) {
        super(deviceService);
    }
}
