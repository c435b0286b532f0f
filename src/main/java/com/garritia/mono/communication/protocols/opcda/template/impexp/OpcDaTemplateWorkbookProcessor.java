/*
 * Wires the OPC DA template import together by passing three sheet importers, one each for device,
 * frame and variable templates, to the shared ItemTemplateImporter. Spring supplies each
 * constructor argument with the AbstractSheetImporter bean of matching generic type, such as
 * OpcDaFrameTemplateImporter and OpcDaVariableTemplateImporter. No other behaviour is added here.
 */
package com.garritia.mono.communication.protocols.opcda.template.impexp;

import com.garritia.mono.communication.base.template.export.ItemTemplateImporter;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaDeviceTemplate;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaFrameTemplate;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaVariableTemplate;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;

import org.springframework.stereotype.Component;

@Component
public class OpcDaTemplateWorkbookProcessor extends ItemTemplateImporter<OpcDaDeviceTemplate, OpcDaFrameTemplate, OpcDaVariableTemplate> {

    protected OpcDaTemplateWorkbookProcessor(AbstractSheetImporter<OpcDaDeviceTemplate> deviceTemplateSheetImporter,
                                             AbstractSheetImporter<OpcDaFrameTemplate> frameTemplateSheetImporter,
                                             AbstractSheetImporter<OpcDaVariableTemplate> variableTemplateSheetImporter) {
        // Arguments go to the base in device, frame, variable order, matching its parameters.
        super(deviceTemplateSheetImporter, frameTemplateSheetImporter, variableTemplateSheetImporter);
    }
}
