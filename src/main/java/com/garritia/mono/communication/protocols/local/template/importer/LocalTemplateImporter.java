/*
 * Gathers the device, frame and variable sheet importers for local templates and passes them to
 * ItemTemplateImporter. It adds no behavior of its own beyond fixing the three type parameters.
 */
package com.garritia.mono.communication.protocols.local.template.importer;

import com.garritia.mono.communication.base.template.export.ItemTemplateImporter;
import com.garritia.mono.communication.protocols.local.template.model.LocalDeviceTemplate;
import com.garritia.mono.communication.protocols.local.template.model.LocalFrameTemplate;
import com.garritia.mono.communication.protocols.local.template.model.LocalVariableTemplate;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;

import org.springframework.stereotype.Component;

@Component
public class LocalTemplateImporter extends ItemTemplateImporter<LocalDeviceTemplate, LocalFrameTemplate, LocalVariableTemplate> {

    /**
     * Spring can call this protected constructor through reflection. Each handler is injected by
     * the type parameter of its AbstractSheetImporter.
     */
    protected LocalTemplateImporter(AbstractSheetImporter<LocalDeviceTemplate> deviceTemplateImportHandler, AbstractSheetImporter<LocalFrameTemplate> frameTemplateImportHandler, AbstractSheetImporter<LocalVariableTemplate> variableTemplateImportHandler) {
        super(deviceTemplateImportHandler, frameTemplateImportHandler, variableTemplateImportHandler);
    }
}
