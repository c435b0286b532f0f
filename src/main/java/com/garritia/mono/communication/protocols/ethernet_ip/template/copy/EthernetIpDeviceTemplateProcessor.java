/*
 * Saves one imported device template at a time through the device template service and returns
 * what the service gives back. As an ItemSaver of device templates, it fits the saver parameter of
 * the device template import service.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.template.copy;

import com.garritia.mono.communication.protocols.ethernet_ip.template.services.EthernetIpDeviceTemplateService;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpDeviceTemplate;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * processes {@link EthernetIpDeviceTemplate}s
 */
@Component
public class EthernetIpDeviceTemplateProcessor
        implements ItemSaver<EthernetIpDeviceTemplate> {

    @Autowired
    private EthernetIpDeviceTemplateService deviceTemplateService;

    /**
     * saves the given template
     *
     * @param deviceTemplate template
     * @return saved template
     */
    @Override
    public EthernetIpDeviceTemplate save(EthernetIpDeviceTemplate deviceTemplate) {
        // Returns the service's result rather than the argument, so callers get whatever instance
        // the save produced.
        return deviceTemplateService.save(deviceTemplate);
    }
}
