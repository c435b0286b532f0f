/*
 * Spring component that serves as the ItemSaver for EthernetIpFrameTemplate items, so code written
 * against ItemSaver can store frame templates. Each save goes straight to
 * EthernetIpFrameTemplateService.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.template.copy;

import com.garritia.mono.communication.protocols.ethernet_ip.template.services.EthernetIpFrameTemplateService;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpFrameTemplate;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class EthernetIpFrameTemplateCopier implements ItemSaver<EthernetIpFrameTemplate> {

    @Autowired
    private EthernetIpFrameTemplateService copyService;

    @Override
    public EthernetIpFrameTemplate save(EthernetIpFrameTemplate template) {
        // Returns the service's result rather than the argument, so callers should keep the
        // returned template.
        return copyService.save(template);
    }

}
