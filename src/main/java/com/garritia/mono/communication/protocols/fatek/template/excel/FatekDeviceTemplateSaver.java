/*
 * This is the batch save step for imported device templates. The whole list goes to
 * FatekDeviceTemplateService.saveAll in one call, and nothing is returned.
 */
package com.garritia.mono.communication.protocols.fatek.template.excel;

import com.garritia.mono.communication.protocols.fatek.template.model.FatekDeviceTemplate;
import com.garritia.mono.communication.protocols.fatek.template.services.FatekDeviceTemplateService;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FatekDeviceTemplateSaver implements BatchSaver<FatekDeviceTemplate> {
    /**
     * The service is injected into the field after construction, so saveAll depends on Spring
     * having wired this bean first.
     */
    @Autowired
    private FatekDeviceTemplateService deviceTemplateService;

    @Override
    public void saveAll(List<FatekDeviceTemplate> devices) {
        deviceTemplateService.saveAll(devices);
    }
}
