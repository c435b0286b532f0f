/*
 * Persists a batch of imported Modbus variable templates by forwarding the list unchanged to the
 * template service's bulk upsert for variable templates, serving as the variable-template
 * BatchSaver for row import.
 */
package com.garritia.mono.communication.protocols.modbus.template.excel;

import com.garritia.mono.communication.protocols.modbus.template.model.ModbusVariableTemplate;
import com.garritia.mono.communication.protocols.modbus.template.services.ModbusTemplateService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The type Modbus variable template batch saver.
 */
@Component
public class ModbusVariableTemplateBatchSaver implements BatchSaver<ModbusVariableTemplate> {

    /**
     * The Template service.
     */
    @Autowired
    private ModbusTemplateService templateService;

    @Override
    public void saveBatch(List<ModbusVariableTemplate> batch) {
        // The whole list goes to the service in one call, even when empty, so any handling of
        // duplicate or invalid rows happens there.
        templateService.upsertVariableTemplates(batch);
    }
}
