/*
 * Saves imported variable templates as a whole list in one call to OpcUaTemplateService, as the
 * BatchSaver counterpart of the per-item saver.
 */
package com.garritia.mono.communication.protocols.opcua.template.impexp;

import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaVariableTemplate;
import com.garritia.mono.communication.protocols.opcua.template.service.OpcUaTemplateService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class OpcUaVariableTemplateListImporter implements BatchSaver<OpcUaVariableTemplate> {

    /**
     * Injected through the constructor and never reassigned.
     */
    private final OpcUaTemplateService templateService;

    /**
     * <p>Constructor for OpcUaVariableTemplateListImporter.</p>
     *
     * @param templateService a {@link com.garritia.mono.communication.protocols.opcua.template.service.OpcUaTemplateService} object.
     */
    public OpcUaVariableTemplateListImporter(OpcUaTemplateService templateService) {
        this.templateService = templateService;
    }

    /** {@inheritDoc} */
    @Override
    public void saveBatch(List<OpcUaVariableTemplate> variableTemplateList) {
        // The list is handed over unchanged, with no filtering, splitting or check for an empty
        // list; an empty list is passed through as is.
        templateService.upsertVariableTemplates(variableTemplateList);
    }
}
