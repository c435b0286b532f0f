/*
 * Binds the generic item template importer to IEC104 device, frame and variable templates by
 * supplying one sheet importer per template kind. The class adds no behaviour of its own; reading
 * sheets, parsing rows and saving models all happen in the injected importers and the
 * ItemTemplateImporter base class.
 */
package com.garritia.mono.communication.protocols.iec104.template.impexp;

import com.garritia.mono.communication.base.template.export.ItemTemplateImporter;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104DeviceTemplate;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104FrameTemplate;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104VariableTemplate;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;

import org.springframework.stereotype.Component;

/**
 * Template importer for IEC104 device, frame and variable templates.
 */
@Component
public class Iec104TemplateImportExportService extends ItemTemplateImporter<
        Iec104DeviceTemplate,
        Iec104FrameTemplate,
        Iec104VariableTemplate> {

    /**
     * Spring resolves each parameter by its full generic type, so exactly one matching
     * AbstractSheetImporter bean per template type must exist; a missing or ambiguous one stops
     * the application context from starting.
     */
    protected Iec104TemplateImportExportService(AbstractSheetImporter<Iec104DeviceTemplate> deviceTemplateImporter,
                                                AbstractSheetImporter<Iec104FrameTemplate> frameTemplateImporter,
                                                AbstractSheetImporter<Iec104VariableTemplate> variableTemplateImporter) {
        super(deviceTemplateImporter, frameTemplateImporter, variableTemplateImporter);
    }
}
