/*
 * Batch saver for imported frame templates that forwards the whole list in a single call to the
 * template service's upsert, so the choice between insert and update and the persistence itself
 * happen there.
 */
package com.garritia.mono.communication.protocols.iec104.template.impexp;

import com.garritia.mono.communication.protocols.iec104.template.model.Iec104FrameTemplate;
import com.garritia.mono.communication.protocols.iec104.template.service.Iec104TemplateService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Implements {@link BatchSaver}.<br/>
 * A class that responsible for saving iec104 frame templates.
 *
 */
@Component
public class Iec104FrameListSaver implements BatchSaver<Iec104FrameTemplate> {

    @Autowired
    private Iec104TemplateService templateService;

    @Override
    public void saveBatch(List<Iec104FrameTemplate> list) {

        // The list is passed on unchanged, with no filtering, splitting or empty check here.
        templateService.upsertFrameTemplates(list);
    }
}
