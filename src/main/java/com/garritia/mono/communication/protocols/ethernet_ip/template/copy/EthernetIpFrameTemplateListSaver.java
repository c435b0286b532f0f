/*
 * Saves a list of imported frame templates in one call by passing it unchanged to the frame
 * template service. This makes it the BatchSaver of frame templates that the frame template import
 * service takes in its constructor.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.template.copy;

import com.garritia.mono.communication.protocols.ethernet_ip.template.services.EthernetIpFrameTemplateService;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpFrameTemplate;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Saves list of {@link EthernetIpFrameTemplate}s
 */
@Component
public class EthernetIpFrameTemplateListSaver implements BatchSaver<EthernetIpFrameTemplate> {

    /**
     * Injected into the field by Spring after construction, so it is not yet set while the
     * constructor runs.
     */
    @Autowired
    private EthernetIpFrameTemplateService frameTemplateService;

    /**
     * Saves all the templates
     *
     * @param frameTemplates frame templates
     */
    @Override
    public void saveAll(List<EthernetIpFrameTemplate> frameTemplates) {
        // Nothing here filters or catches, so the service governs empty lists and failures.
        frameTemplateService.saveAll(frameTemplates);
    }
}
