/*
 * Saves each imported variable template one at a time by passing it to OpcUaTemplateService as an
 * upsert. It holds no state besides the injected service.
 */
package com.garritia.mono.communication.protocols.opcua.template.impexp;

import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaVariableTemplate;
import com.garritia.mono.communication.protocols.opcua.template.service.OpcUaTemplateService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class OpcUaVariableTemplateImporter implements ModelSaver<OpcUaVariableTemplate> {

    /**
     * Set once through the constructor and never reassigned.
     */
    private final OpcUaTemplateService templateService;

    /**
     * <p>Constructor for OpcUaVariableTemplateImporter.</p>
     *
     * @param templateService a {@link com.garritia.mono.communication.protocols.opcua.template.service.OpcUaTemplateService} object.
     */
    public OpcUaVariableTemplateImporter(OpcUaTemplateService templateService) {
        this.templateService = templateService;
    }

    /** {@inheritDoc} */
    @Override
    public void saveModel(OpcUaVariableTemplate variableTemplate) {
        // The choice between insert and update is made inside upsertVariableTemplate; this method
        // adds no validation.
        templateService.upsertVariableTemplate(variableTemplate);
    }
}
