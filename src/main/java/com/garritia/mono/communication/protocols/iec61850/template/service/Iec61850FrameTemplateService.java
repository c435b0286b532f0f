/*
 * Imports the frame-template sheet by plugging IEC 61850 frame types into the generic sheet
 * importer. Extraction, saving and batch saving come from the injected collaborators. This class
 * supplies the import type, the sheet name and a per-item hook that passes each model to the
 * template manager.
 */
package com.garritia.mono.communication.protocols.iec61850.template.service;

import com.garritia.mono.alarm.model.FiredAlarmDto;
import com.garritia.mono.communication.protocols.iec61850.template.model.Iec61850FrameTemplate;
import com.garritia.mono.communication.protocols.iec61850.template.service.Iec61850TemplateManager;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class Iec61850FrameTemplateService extends AbstractSheetImporter<Iec61850FrameTemplate> {

    private final Iec61850TemplateManager templateManager;

    public Iec61850FrameTemplateService(ModelExtractor<Iec61850FrameTemplate> modelExtractor, ModelSaver<Iec61850FrameTemplate> modelSaver, BatchSaver<Iec61850FrameTemplate> batchSaver, Iec61850TemplateManager templateManager) {
        super(modelExtractor, modelSaver, batchSaver);
        this.templateManager = templateManager;
    }

    /**
     * This reports the FRAME_TEMPLATE import type, which identifies the kind of data this importer
     * handles.
     */
    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.FRAME_TEMPLATE;
    }

    /**
     * This hook, called by the parent importer, hands each frame template to the template
     * manager's persist method.
     */
    @Override
    protected void prepareItem(Iec61850FrameTemplate model) {
        this.templateManager.persist(model);
    }

    @Override
    public String getSheetName() {
        // The sheet name is not a literal. It comes from the decode helper.
        return FiredAlarmDto.decode("");
    }
}
