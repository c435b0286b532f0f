/*
 * Bundles the three IEC 104 template importers into one TemplateImporter. Spring matches each
 * constructor argument by its generic AbstractImporter type, which picks the device, frame and
 * variable ImpExpService beans in this package.
 */
package com.garritia.mono.communication.protocols.iec104.template.importer;

import com.garritia.mono.communication.base.template.io.TemplateImporter;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104DeviceTemplate;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104FrameTemplate;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104VariableTemplate;
import com.garritia.mono.impexp.excel.AbstractImporter;

import org.springframework.stereotype.Component;

@Component
public class Iec104TemplateImpExpHandler extends TemplateImporter<Iec104DeviceTemplate,
        Iec104FrameTemplate, Iec104VariableTemplate> {
    /**
     * The arguments must stay in device, frame, variable order to match the TemplateImporter
     * constructor. Spring resolves each one by its generic type.
     */
    protected Iec104TemplateImpExpHandler(AbstractImporter<Iec104DeviceTemplate> deviceImpExpImpl, AbstractImporter<Iec104FrameTemplate> frameImpExpImpl, AbstractImporter<Iec104VariableTemplate> variableImpExpImpl) {
        super(deviceImpExpImpl, frameImpExpImpl, variableImpExpImpl);
    }
}
