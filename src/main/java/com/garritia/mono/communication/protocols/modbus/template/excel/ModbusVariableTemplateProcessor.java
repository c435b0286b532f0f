/*
 * Per-item saver for imported variable templates. Each mapped template is passed directly to
 * ModbusVariableTemplateService.save, and the service's result is returned as the saved item.
 */
package com.garritia.mono.communication.protocols.modbus.template.excel;

import com.garritia.mono.communication.protocols.modbus.template.services.ModbusVariableTemplateService;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusVariableTemplate;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ModbusVariableTemplateProcessor implements ItemSaver<ModbusVariableTemplate> {

    @Autowired
    private ModbusVariableTemplateService variableTemplateService;

    @Override
    public ModbusVariableTemplate save(ModbusVariableTemplate mappedItem) {
        return variableTemplateService.save(mappedItem);
    }
}
