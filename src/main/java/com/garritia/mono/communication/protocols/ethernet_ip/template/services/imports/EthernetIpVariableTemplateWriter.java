package com.garritia.mono.communication.protocols.ethernet_ip.template.services.imports;

import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpVariableTemplate;
import com.garritia.mono.communication.protocols.ethernet_ip.template.services.EthernetIpTemplateService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

/**
 * {@link ModelSaver} for ethernet/ip variable templates.
 */
@Component
public class EthernetIpVariableTemplateWriter implements ModelSaver<EthernetIpVariableTemplate> {

    private final EthernetIpTemplateService variableTemplateService;

    public EthernetIpVariableTemplateWriter(EthernetIpTemplateService variableTemplateService) {
        this.variableTemplateService = variableTemplateService;
    }

    /**
     * Saves given variable template using its service.
     * @param model brief variable template to save
     */
    @Override
    public void saveModel(EthernetIpVariableTemplate model) {
        variableTemplateService.upsertVariableTemplate(model);
    }
}
