/*
 * Bundles the device, frame and variable template importers of the local protocol into one
 * TemplateImporter, so the three kinds are imported together through the base class.
 */
package com.garritia.mono.communication.protocols.local.template.importexport;

import com.garritia.mono.communication.base.template.io.TemplateImporter;
import com.garritia.mono.communication.protocols.local.template.model.LocalDeviceTemplate;
import com.garritia.mono.communication.protocols.local.template.model.LocalFrameTemplate;
import com.garritia.mono.communication.protocols.local.template.model.LocalVariableTemplate;
import com.garritia.mono.impexp.excel.AbstractImporter;

import org.springframework.stereotype.Component;

@Component
public class LocalTemplateService extends TemplateImporter<LocalDeviceTemplate, LocalFrameTemplate, LocalVariableTemplate> {

    /**
     * Spring can call this constructor even though it is protected. Because each importer has a
     * different type argument, passing them in the wrong order fails to compile.
     */
    protected LocalTemplateService(AbstractImporter<LocalDeviceTemplate> deviceTemplateService,
                                   AbstractImporter<LocalFrameTemplate> frameTemplateService,
                                   AbstractImporter<LocalVariableTemplate> variableTemplateService) {
        super(deviceTemplateService, frameTemplateService, variableTemplateService);
    }

}
