/*
 * Fills the ItemSaver contract for Modbus device templates by saving one template at a time
 * through ModbusDeviceTemplateService.
 */
package com.garritia.mono.communication.protocols.modbus.template.excel;

import com.garritia.mono.communication.protocols.modbus.template.services.ModbusDeviceTemplateService;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusDeviceTemplate;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ModbusDeviceTemplateProcessor
        implements ItemSaver<ModbusDeviceTemplate> {

    /**
     * Spring injects this package-private field after construction, so it is null when the class
     * is built by hand.
     */
    @Autowired
    ModbusDeviceTemplateService deviceTemplateService;

    /** {@inheritDoc} */
    @Override
    public ModbusDeviceTemplate save(ModbusDeviceTemplate deviceTemplate) {
        // Returns the service's result rather than the argument, so callers should keep using the
        // returned instance.
        return deviceTemplateService.save(deviceTemplate);
    }
}
