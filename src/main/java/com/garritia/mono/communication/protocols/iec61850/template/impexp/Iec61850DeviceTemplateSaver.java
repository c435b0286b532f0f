/*
 * Saves one imported device template through the device template service and returns the service's
 * result, which may not be the same object as the argument.
 */
package com.garritia.mono.communication.protocols.iec61850.template.impexp;

import com.garritia.mono.communication.protocols.iec61850.template.services.Iec61850DeviceTemplateService;
import com.garritia.mono.communication.protocols.iec61850.template.model.Iec61850DeviceTemplate;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Iec61850DeviceTemplateSaver implements ItemSaver<Iec61850DeviceTemplate> {

    /**
     * Filled by Spring field injection, so it is null if the class is built with new outside the
     * container.
     */
    @Autowired
    private Iec61850DeviceTemplateService deviceService;

    @Override
    public Iec61850DeviceTemplate save(Iec61850DeviceTemplate deviceTemplate) {
        return deviceService.save(deviceTemplate);
    }
}
