/*
 * Groups the device, frame and variable template sheet importers into the generic item template
 * importer. The parent carries all of the import behaviour.
 */
package com.garritia.mono.communication.protocols.iec61850.template.service;

import com.garritia.mono.communication.base.template.export.ItemTemplateImporter;
import com.garritia.mono.communication.protocols.iec61850.template.model.Iec61850DeviceTemplate;
import com.garritia.mono.communication.protocols.iec61850.template.model.Iec61850FrameTemplate;
import com.garritia.mono.communication.protocols.iec61850.template.model.Iec61850VariableTemplate;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;

import org.springframework.stereotype.Component;

@Component
public class Iec61850TemplateService extends ItemTemplateImporter<Iec61850DeviceTemplate, Iec61850FrameTemplate, Iec61850VariableTemplate> {

    /**
     * Spring picks each importer by its generic type. For example, the frame importer parameter
     * can be filled by the frame template service bean in this package.
     */
    protected Iec61850TemplateService(AbstractSheetImporter<Iec61850DeviceTemplate> deviceImporter, AbstractSheetImporter<Iec61850FrameTemplate> frameImporter, AbstractSheetImporter<Iec61850VariableTemplate> variableImport) {
        super(deviceImporter, frameImporter, variableImport);
    }
}
