/*
 * Batch saver for imported frame templates. The whole list goes to
 * ModbusFrameTemplateService.saveAll in a single call, and nothing is returned to the caller.
 */
package com.garritia.mono.communication.protocols.modbus.template.excel;

import com.garritia.mono.communication.protocols.modbus.template.services.ModbusFrameTemplateService;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusFrameTemplate;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ModbusFrameTemplateSaver implements BatchSaver<ModbusFrameTemplate> {

    @Autowired
    private ModbusFrameTemplateService frameTemplateService;

    @Override
    public void saveAll(List<ModbusFrameTemplate> items) {
        frameTemplateService.saveAll(items);
    }
}
