/*
 * Bundles the device, frame and variable template importers into one TemplateImporter for OPC UA.
 * The base class receives all three and coordinates them. This class only supplies the concrete
 * generic types.
 */
package com.garritia.mono.communication.protocols.opcua.template.excel;

import com.garritia.mono.communication.base.template.io.TemplateImporter;
import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaDeviceTemplate;
import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaFrameTemplate;
import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaVariableTemplate;
import com.garritia.mono.impexp.excel.AbstractImporter;

import org.springframework.stereotype.Component;

@Component
public class OpcUaTemplateImpExpManager extends TemplateImporter<OpcUaDeviceTemplate, OpcUaFrameTemplate, OpcUaVariableTemplate> {

    /**
     * Spring matches each argument by the type argument of AbstractImporter, so each of the three
     * template types needs exactly one matching importer bean.
     */
    protected OpcUaTemplateImpExpManager(AbstractImporter<OpcUaDeviceTemplate> deviceTemplateImpExpService,
                                         AbstractImporter<OpcUaFrameTemplate> frameTemplateImpExpService,
                                         AbstractImporter<OpcUaVariableTemplate> variableTemplateImpExpService) {
        super(deviceTemplateImpExpService, frameTemplateImpExpService, variableTemplateImpExpService);
    }
}
