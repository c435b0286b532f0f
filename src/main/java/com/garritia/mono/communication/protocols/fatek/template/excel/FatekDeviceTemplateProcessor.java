/*
 * This is the per-item save step for imported device templates. Each item given to process goes to
 * FatekDeviceTemplateService.save, and whatever that returns is handed back to the caller.
 */
package com.garritia.mono.communication.protocols.fatek.template.excel;

import com.garritia.mono.communication.protocols.fatek.template.model.FatekDeviceTemplate;
import com.garritia.mono.communication.protocols.fatek.template.services.FatekDeviceTemplateService;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FatekDeviceTemplateProcessor implements ItemSaver<FatekDeviceTemplate> {

    /**
     * The service is injected into the field after construction, so process depends on Spring
     * having wired this bean first.
     */
    @Autowired
    FatekDeviceTemplateService deviceTemplateService;

    @Override
    public FatekDeviceTemplate process(FatekDeviceTemplate item) {
        return deviceTemplateService.save(item);
    }
}
