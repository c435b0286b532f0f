/*
 * Spring component that hands all parsed IEC104 variable templates of a sheet to the template
 * service in a single batch upsert call instead of saving them one by one.
 */
package com.garritia.mono.communication.protocols.iec104.template.impexp;

import com.garritia.mono.communication.protocols.iec104.template.model.Iec104VariableTemplate;
import com.garritia.mono.communication.protocols.iec104.template.service.Iec104TemplateService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Persists all variable templates of a sheet with a single service call.
 */
@Component
public class Iec104VariableTemplateListSaver implements BatchSaver<Iec104VariableTemplate> {

    @Autowired
    private Iec104TemplateService variableTemplateService;

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveBatch(List<Iec104VariableTemplate> models) {
        // The list goes through unchanged; handling of an empty list or of templates that already
        // exist is left to upsertVariableTemplates.
        variableTemplateService.upsertVariableTemplates(models);
    }
}
