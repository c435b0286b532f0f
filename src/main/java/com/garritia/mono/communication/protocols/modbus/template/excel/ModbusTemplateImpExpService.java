/*
 * Wires the three Modbus sheet importers, for device, frame and variable templates, into the
 * generic TemplateImporter base class. This class adds no import logic of its own.
 */
package com.garritia.mono.communication.protocols.modbus.template.excel;

import com.garritia.mono.communication.base.template.io.TemplateImporter;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusDeviceTemplate;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusFrameTemplate;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusVariableTemplate;
import com.garritia.mono.impexp.excel.AbstractImporter;

import org.springframework.stereotype.Component;

@Component
public class ModbusTemplateImpExpService extends TemplateImporter<ModbusDeviceTemplate, ModbusFrameTemplate, ModbusVariableTemplate> {

    /**
     * Spring picks each argument by its generic AbstractImporter type, so there must be a single
     * matching bean per template type. The arguments are passed to super in device, frame,
     * variable order.
     */
    protected ModbusTemplateImpExpService(AbstractImporter<ModbusDeviceTemplate> deviceMappingHandler,
                                          AbstractImporter<ModbusFrameTemplate> frameMappingHandler,
                                          AbstractImporter<ModbusVariableTemplate> variableMappingHandler) {
        super(deviceMappingHandler, frameMappingHandler, variableMappingHandler);
    }

}
