/*
 * Saves a whole list of imported device templates in one call by handing it unchanged to the
 * device template service. As a BatchSaver of device templates, it is the kind of object that the
 * device template import service receives as its batchSaver and passes on to its importer
 * superclass.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.template.copy;

import com.garritia.mono.communication.protocols.ethernet_ip.template.services.EthernetIpDeviceTemplateService;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpDeviceTemplate;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Saves list of {@link EthernetIpDeviceTemplate}s
 */
@Component
public class EthernetIpDeviceTemplateListSaver
        implements BatchSaver<EthernetIpDeviceTemplate> {

    /**
     * Filled by Spring field injection after construction, so it is not yet set while the
     * constructor runs.
     */
    @Autowired
    private EthernetIpDeviceTemplateService deviceTemplateService;

    /**
     * Saves all the templates
     *
     * @param deviceTemplates device templates
     */
    @Override
    public void saveAll(List<EthernetIpDeviceTemplate> deviceTemplates) {
        // The list goes through without filtering, copying or catching, so the service decides
        // what happens with an empty list or a failing entry.
        deviceTemplateService.saveAll(deviceTemplates);
    }
}
