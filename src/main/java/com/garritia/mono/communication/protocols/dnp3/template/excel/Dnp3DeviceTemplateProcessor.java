package com.garritia.mono.communication.protocols.dnp3.template.excel;

import com.garritia.mono.communication.protocols.dnp3.template.service.Dnp3DeviceTemplateService;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3DeviceTemplate;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Dnp3DeviceTemplateProcessor implements ItemSaver<Dnp3DeviceTemplate> {

    @Autowired
    private Dnp3DeviceTemplateService deviceTemplateService;

    @Override
    public Dnp3DeviceTemplate process(Dnp3DeviceTemplate deviceTemplate) {
        return deviceTemplateService.process(deviceTemplate);
    }
}
