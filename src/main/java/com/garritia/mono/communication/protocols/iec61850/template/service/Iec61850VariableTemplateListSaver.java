/*
 * Saves a whole batch of imported IEC 61850 variable templates with one call to the template
 * manager's upsertVariableTemplates. It is the BatchSaver that the sheet importer is built with.
 */
package com.garritia.mono.communication.protocols.iec61850.template.service;

import com.garritia.mono.communication.protocols.iec61850.template.model.Iec61850VariableTemplate;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class Iec61850VariableTemplateListSaver implements BatchSaver<Iec61850VariableTemplate> {

    private final Iec61850TemplateManager templateManager;

    /**
     * The list is handed on unchanged, empty or not; what happens for an empty list is up to the
     * manager.
     */
    @Override
    public void saveBatch(List<Iec61850VariableTemplate> models) {
        this.templateManager.upsertVariableTemplates(models);
    }
}
