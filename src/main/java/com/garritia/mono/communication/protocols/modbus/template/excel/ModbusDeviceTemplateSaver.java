/*
 * Saves imported Modbus device templates one at a time, acting as the single-item counterpart of
 * the batch saver, by handing each model to the template service's upsert.
 */
package com.garritia.mono.communication.protocols.modbus.template.excel;

import com.garritia.mono.communication.protocols.modbus.template.model.ModbusDeviceTemplate;
import com.garritia.mono.communication.protocols.modbus.template.services.ModbusTemplateService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The type Modbus device template saver.
 */
@Component
public class ModbusDeviceTemplateSaver implements ModelSaver<ModbusDeviceTemplate> {

    /**
     * The Template service.
     */
    @Autowired
    ModbusTemplateService templateService;

    @Override
    public void saveModel(ModbusDeviceTemplate model) {
        // Exactly one model is forwarded per call, with no checks here, so validation is left to
        // the service.
        templateService.upsertDeviceTemplate(model);
    }
}
