/*
 * Spring component that hands a whole list of parsed IEC104 device templates to the template
 * service in one batch upsert call, so a sheet's rows are written together rather than one call
 * per row.
 */
package com.garritia.mono.communication.protocols.iec104.template.impexp;

import com.garritia.mono.communication.protocols.iec104.template.model.Iec104DeviceTemplate;
import com.garritia.mono.communication.protocols.iec104.template.service.Iec104TemplateService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Persists all device templates of a sheet with a single service call.
 */
@Component
public class Iec104DeviceTemplateListSaver implements BatchSaver<Iec104DeviceTemplate> {

    @Autowired
    private Iec104TemplateService deviceTemplateService;

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveBatch(List<Iec104DeviceTemplate> models) {
        // The list is passed on as given; how an empty list or an already existing template is
        // handled is decided by upsertDeviceTemplates.
        deviceTemplateService.upsertDeviceTemplates(models);
    }

}
