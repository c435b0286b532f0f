/*
 * Hooks IEC 104 frame templates into the generic sheet importer, mirroring the device processor:
 * the base class receives the extractor and both savers, and this class names the import type and
 * sheet and adds a per-item preparation step. The template service is kept only for that step.
 */
package com.garritia.mono.communication.protocols.iec104.template.impexp;

import com.garritia.mono.alarm.model.CheckedAlarm;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104FrameTemplate;
import com.garritia.mono.communication.protocols.iec104.template.service.Iec104TemplateService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class Iec104FrameTemplateProcessor extends AbstractSheetImporter<Iec104FrameTemplate> {

    private final Iec104TemplateService templateService;

    public Iec104FrameTemplateProcessor(ModelExtractor<Iec104FrameTemplate> modelExtractor,
            ModelSaver<Iec104FrameTemplate> modelSaver,
            BatchSaver<Iec104FrameTemplate> batchSaver,
            Iec104TemplateService templateService) {
        // The service is not passed up; the base class gets only the three import collaborators.
        super(modelExtractor, modelSaver, batchSaver);
        this.templateService = templateService;
    }

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.IEC104;
    }

    @Override
    protected void prepareItem(Iec104FrameTemplate template) {
        templateService.processFrameTemplate(template);
    }

    @Override
    public String getSheetName() {
        return CheckedAlarm.m_Pfa("");
    }
}
