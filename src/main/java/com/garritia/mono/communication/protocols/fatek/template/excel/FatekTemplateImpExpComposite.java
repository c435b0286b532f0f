/*
 * Combines the device, frame and variable importers into one TemplateImporter. Spring picks each
 * argument by its generic AbstractImporter type. In this package those types match
 * FatekDeviceTemplateImpExpService, FatekFrameTemplateImpExpService and
 * FatekVariableTemplateImpExpService.
 */
package com.garritia.mono.communication.protocols.fatek.template.excel;

import com.garritia.mono.communication.base.template.io.TemplateImporter;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekDeviceTemplate;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekFrameTemplate;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekVariableTemplate;
import com.garritia.mono.impexp.excel.AbstractImporter;

import org.springframework.stereotype.Component;

@Component
public class FatekTemplateImpExpComposite extends TemplateImporter<FatekDeviceTemplate, FatekFrameTemplate, FatekVariableTemplate> {

    /**
     * Spring can call a protected constructor. The arguments keep the order device, frame,
     * variable when passed to the base class.
     */
    protected FatekTemplateImpExpComposite(AbstractImporter<FatekDeviceTemplate> deviceImpExpService, AbstractImporter<FatekFrameTemplate> frameImpExpService, AbstractImporter<FatekVariableTemplate> variableImpExpService) {
        super(deviceImpExpService, frameImpExpService, variableImpExpService);
    }
}
