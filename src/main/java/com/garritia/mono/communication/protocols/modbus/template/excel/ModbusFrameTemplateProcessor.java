/*
 * Saves imported frame templates one at a time. Each mapped item goes straight to
 * ModbusFrameTemplateService.save, and the service's result is returned as the saved item without
 * further mapping.
 */
package com.garritia.mono.communication.protocols.modbus.template.excel;

import com.garritia.mono.communication.protocols.modbus.template.services.ModbusFrameTemplateService;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusFrameTemplate;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ModbusFrameTemplateProcessor implements ItemSaver<ModbusFrameTemplate> {

    @Autowired
    private ModbusFrameTemplateService frameTemplateService;

    @Override
    public ModbusFrameTemplate save(ModbusFrameTemplate mappedItem) {
        return frameTemplateService.save(mappedItem);
    }
}
