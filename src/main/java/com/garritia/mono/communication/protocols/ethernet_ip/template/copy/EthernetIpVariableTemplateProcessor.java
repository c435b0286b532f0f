/*
 * Saves one imported variable template at a time through the variable template service and returns
 * what the service hands back. It is the ItemSaver of variable templates that the variable
 * template import service takes as its saver.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.template.copy;

import com.garritia.mono.communication.protocols.ethernet_ip.template.services.EthernetIpVariableTemplateService;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpVariableTemplate;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * processes {@link EthernetIpVariableTemplate}s
 */
@Component
public class EthernetIpVariableTemplateProcessor
        implements ItemSaver<EthernetIpVariableTemplate> {

    /**
     * Injected into the field after construction, so it is not set while the constructor runs.
     */
    @Autowired
    private EthernetIpVariableTemplateService variableTemplateService;

    /**
     * saves the given template
     *
     * @param variableTemplate template
     * @return saved template
     */
    @Override
    public EthernetIpVariableTemplate save(EthernetIpVariableTemplate variableTemplate) {
        // Returns the service's result, not the argument, so callers see the instance the save
        // produced.
        return variableTemplateService.save(variableTemplate);
    }
}
