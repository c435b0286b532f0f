/*
 * Bundles the OPC DA device, frame and variable template importers into one TemplateImporter. It
 * receives the three importers through its constructor and forwards them unchanged, in that order.
 */
package com.garritia.mono.communication.protocols.opcda.template.importexport;

import com.garritia.mono.communication.base.template.io.TemplateImporter;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaDeviceTemplate;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaFrameTemplate;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaVariableTemplate;
import com.garritia.mono.impexp.excel.AbstractImporter;

import org.springframework.stereotype.Component;

/**
 * Groups the device, frame and variable template importers of OPC DA
 */
@Component
public class OpcDaTemplateSetup extends TemplateImporter<OpcDaDeviceTemplate, OpcDaFrameTemplate, OpcDaVariableTemplate> {

    /**
     * Spring matches each AbstractImporter parameter to a bean by its generic type argument. The
     * arguments must stay in the device, frame, variable order the superclass constructor takes.
     */
    protected OpcDaTemplateSetup(
            AbstractImporter<OpcDaDeviceTemplate> deviceTemplateImporter,
            AbstractImporter<OpcDaFrameTemplate> frameTemplateImporter,
            AbstractImporter<OpcDaVariableTemplate> variableTemplateImporter
    ) {
        super(deviceTemplateImporter, frameTemplateImporter, variableTemplateImporter);
    }
}
