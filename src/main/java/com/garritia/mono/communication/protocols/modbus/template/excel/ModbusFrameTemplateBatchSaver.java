/*
 * Persists a batch of imported Modbus frame templates by forwarding the list unchanged to the
 * template service's bulk upsert for frame templates, serving as the frame-template BatchSaver for
 * row import.
 */
package com.garritia.mono.communication.protocols.modbus.template.excel;

import com.garritia.mono.communication.protocols.modbus.template.model.ModbusFrameTemplate;
import com.garritia.mono.communication.protocols.modbus.template.services.ModbusTemplateService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The type Modbus frame template batch saver.
 */
@Component
public class ModbusFrameTemplateBatchSaver implements BatchSaver<ModbusFrameTemplate> {

    /**
     * The Template service.
     */
    @Autowired
    private ModbusTemplateService templateService;

    @Override
    public void saveBatch(List<ModbusFrameTemplate> batch) {
        // One service call covers the whole batch, and even an empty list is passed through,
        // leaving empty or duplicate handling to the service.
        templateService.upsertFrameTemplates(batch);
    }
}
