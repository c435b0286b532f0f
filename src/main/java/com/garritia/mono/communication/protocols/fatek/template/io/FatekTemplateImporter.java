/*
 * Gives Spring a Fatek bean of the generic template importer. It combines the device, frame and
 * variable sheet importers, which Spring selects by their generic type parameters.
 */
package com.garritia.mono.communication.protocols.fatek.template.io;

import com.garritia.mono.communication.base.template.export.ItemTemplateImporter;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekDeviceTemplate;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekFrameTemplate;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekVariableTemplate;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;

import org.springframework.stereotype.Component;

@Component
public class FatekTemplateImporter extends ItemTemplateImporter<FatekDeviceTemplate,
        FatekFrameTemplate, FatekVariableTemplate> {

    protected FatekTemplateImporter(
            AbstractSheetImporter<FatekDeviceTemplate> deviceTemplateHandler,
            AbstractSheetImporter<FatekFrameTemplate> frameTemplateHandler,
            AbstractSheetImporter<FatekVariableTemplate> variableTemplateHandler) {
        // The three sheet importers are passed on in device, frame, variable order, which matches
        // the parameter order of ItemTemplateImporter.
        super(deviceTemplateHandler, frameTemplateHandler, variableTemplateHandler);
    }
}
