/*
 * Persists a batch of imported Modbus device templates by passing the list unchanged to the
 * template service's bulk upsert. It is the BatchSaver implementation that the row-import
 * framework is given for device templates.
 */
package com.garritia.mono.communication.protocols.modbus.template.excel;

import com.garritia.mono.communication.protocols.modbus.template.model.ModbusDeviceTemplate;
import com.garritia.mono.communication.protocols.modbus.template.services.ModbusTemplateService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The type Modbus device template batch saver.
 */
@Component
public class ModbusDeviceTemplateBatchSaver implements BatchSaver<ModbusDeviceTemplate> {

    /**
     * The Template service.
     */
    @Autowired
    private ModbusTemplateService templateService;

    @Override
    public void saveBatch(List<ModbusDeviceTemplate> batch) {
        // The service is called once per batch, and an empty list is still forwarded, so any rules
        // about duplicates or empty input live in the service.
        templateService.upsertDeviceTemplates(batch);
    }
}
