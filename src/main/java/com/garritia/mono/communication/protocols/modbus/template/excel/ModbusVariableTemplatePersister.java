/*
 * Fills the BatchSaver contract for Modbus variable templates by passing the whole list to
 * ModbusVariableTemplateService in a single saveAll call.
 */
package com.garritia.mono.communication.protocols.modbus.template.excel;

import com.garritia.mono.communication.protocols.modbus.template.services.ModbusVariableTemplateService;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusVariableTemplate;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ModbusVariableTemplatePersister
        implements BatchSaver<ModbusVariableTemplate> {

    /**
     * Spring injects the field after construction, so it is null if the class is created with new
     * outside the container.
     */
    @Autowired
    private ModbusVariableTemplateService variableTemplateService;

    /** {@inheritDoc} */
    @Override
    public void saveAll(List<ModbusVariableTemplate> variableTemplates) {
        // The list is passed on unchanged, with no empty or null check here; the service call
        // decides how such input is handled.
        variableTemplateService.saveAll(variableTemplates);
    }
}
