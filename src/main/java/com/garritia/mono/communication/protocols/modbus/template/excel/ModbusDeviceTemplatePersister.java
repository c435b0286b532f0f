/*
 * Fills the BatchSaver contract for Modbus device templates by passing the whole list to
 * ModbusDeviceTemplateService in one saveAll call.
 */
package com.garritia.mono.communication.protocols.modbus.template.excel;

import com.garritia.mono.communication.protocols.modbus.template.services.ModbusDeviceTemplateService;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusDeviceTemplate;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ModbusDeviceTemplatePersister
        implements BatchSaver<ModbusDeviceTemplate> {

    /**
     * The service is injected into the field after construction, so it stays null if the class is
     * built with new outside Spring.
     */
    @Autowired
    private ModbusDeviceTemplateService deviceTemplateService;

    /** {@inheritDoc} */
    @Override
    public void saveAll(List<ModbusDeviceTemplate> deviceTemplates) {
        // The list is passed through unchanged, with no check here for an empty or null list; the
        // service call decides what happens then.
        deviceTemplateService.saveAll(deviceTemplates);
    }
}
