/*
 * Saves a list of imported variable templates in one call by handing it unchanged to the variable
 * template service. As a BatchSaver of variable templates, it fits the batchSaver parameter of the
 * variable template import service.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.template.copy;

import com.garritia.mono.communication.protocols.ethernet_ip.template.services.EthernetIpVariableTemplateService;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpVariableTemplate;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Saves list of {@link EthernetIpVariableTemplate}s
 */
@Component
public class EthernetIpVariableTemplateListSaver
        implements BatchSaver<EthernetIpVariableTemplate> {

    /**
     * Set by Spring field injection after construction, so it is unavailable inside a constructor.
     */
    @Autowired
    private EthernetIpVariableTemplateService variableTemplateService;

    /**
     * Saves all the templates
     *
     * @param variableTemplates variable templates
     */
    @Override
    public void saveAll(List<EthernetIpVariableTemplate> variableTemplates) {
        // Passes the list as given; the service decides how an empty list or a failing entry is
        // handled.
        variableTemplateService.saveAll(variableTemplates);
    }
}
