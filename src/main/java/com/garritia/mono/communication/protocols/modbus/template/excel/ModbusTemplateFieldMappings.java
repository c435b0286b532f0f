/*
 * Gives AbstractTemplateFieldMapper the Modbus column-to-getter maps for device, frame and
 * variable templates, plus a sheet name for each. Each map copies the parent's base getters and
 * then adds the Modbus columns, so every key names a column and its value reads that column's
 * value from a template. The device map is built in a field initializer, and the frame and
 * variable maps are built in the constructor. All three are Guava ImmutableMaps, which keep
 * insertion order and reject null keys or values.
 */
package com.garritia.mono.communication.protocols.modbus.template.excel;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.services.impexp.AbstractDeviceColumns;
import com.garritia.mono.communication.base.template.io.AbstractTemplateFieldMapper;
import com.garritia.mono.communication.base.template.model.DeviceTemplate;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.communication.protocols.modbus.model.ModbusDevice;
import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.communication.protocols.modbus.model.ModbusVariable;
import com.garritia.mono.communication.protocols.modbus.template.services.ModbusDeviceTemplateService;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusDeviceTemplate;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusFrameTemplate;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusVariableTemplate;
import com.garritia.mono.script.services.GlobalObjectService;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class ModbusTemplateFieldMappings extends
        AbstractTemplateFieldMapper<ModbusDeviceTemplate, ModbusFrameTemplate, ModbusVariableTemplate, ModbusConnection, ModbusDevice, ModbusFrame, ModbusVariable, ModbusDeviceTemplateService> {

    /**
     * Assigned once in the constructor and final, so every call to getFrameGetters returns the
     * same unmodifiable map.
     */
    private final Map<String, Function<ModbusFrameTemplate, Object>> frameFieldGetters;

    /**
     * Field initializers run only after the parent constructor returns, so baseDeviceGetters is
     * already set when this builder copies it. ImmutableMap.Builder.build throws
     * IllegalArgumentException if two entries share a key, so each added column name must differ
     * from all the others, base keys included.
     */
    private final Map<String, Function<ModbusDeviceTemplate, Object>> deviceFieldGetters = ImmutableMap
            .<String, Function<ModbusDeviceTemplate, Object>>builder()
            .putAll(baseDeviceGetters)
            .put(GlobalObjectService.unscramble(""), ModbusDeviceTemplate::getStationAddress)
            .put(AbstractDeviceColumns.unscramble(""), ModbusDeviceTemplate::getScanTime)
            .put(GlobalObjectService.unscramble(""), ModbusDeviceTemplate::getScanType)
            .put(AbstractDeviceColumns.unscramble(""), ModbusDeviceTemplate::getRetainFlag)
            .put(GlobalObjectService.unscramble(""), ModbusDeviceTemplate::getProperties)
            .build();

    /**
     * Built in the constructor from baseVariableGetters plus the Modbus variable columns; final
     * and unmodifiable.
     */
    private final Map<String, Function<ModbusVariableTemplate, Object>> variableFieldGetters;

    /** {@inheritDoc} */
    @Override
    protected Map<String, Function<ModbusVariableTemplate, Object>> getVariableGetters() {
        return variableFieldGetters;
    }

    /** {@inheritDoc} */
    @Override
    protected Map<String, Function<ModbusFrameTemplate, Object>> getFrameGetters() {
        return frameFieldGetters;
    }

    /** {@inheritDoc} */
    @Override
    public String getDeviceSheetName() {
        return AbstractDeviceColumns.unscramble("");
    }

    /** {@inheritDoc} */
    @Override
    public String getFrameSheetName() {
        return AbstractDeviceColumns.unscramble("");
    }

    /** {@inheritDoc} */
    @Override
    protected Map<String, Function<ModbusDeviceTemplate, Object>> getDeviceGetters() {
        return deviceFieldGetters;
    }

    /**
     * <p>Constructor for ModbusTemplateFieldMappings.</p>
     *
     * @param modbusDeviceTemplateService a {@link com.garritia.mono.communication.protocols.modbus.template.services.ModbusDeviceTemplateService} object
     */
    public ModbusTemplateFieldMappings(ModbusDeviceTemplateService modbusDeviceTemplateService) {
        // The parent constructor takes the template service, and the base getter maps copied below
        // come from the parent.
        super(modbusDeviceTemplateService);

        this.frameFieldGetters = ImmutableMap
                .<String, Function<ModbusFrameTemplate, Object>>builder()
                .putAll(baseFrameGetters)
                .put(AbstractDeviceColumns.unscramble(""), frameTemplate -> frameTemplate.getType().getValue())
                .put(GlobalObjectService.unscramble(""), ModbusFrameTemplate::getStartAddress)
                .put(AbstractDeviceColumns.unscramble(""), ModbusFrameTemplate::getQuantity)
                .put(GlobalObjectService.unscramble(""), ModbusFrameTemplate::getInterFrameDelay)
                .build();

        // The same duplicate-key rule applies here: build fails if any added key repeats a base
        // key or another added key.
        this.variableFieldGetters = ImmutableMap
                .<String, Function<ModbusVariableTemplate, Object>>builder()
                .putAll(baseVariableGetters)
                .put(AbstractDeviceColumns.unscramble(""), variableTemplate -> variableTemplate.getType().getValue())
                .put(GlobalObjectService.unscramble(""), ModbusVariableTemplate::getStartAddress)
                .put(AbstractDeviceColumns.unscramble(""), ModbusVariableTemplate::getByteSwapFlag)
                .put(GlobalObjectService.unscramble(""), ModbusVariableTemplate::getWordSwapFlag)
                .put(AbstractDeviceColumns.unscramble(""), ModbusVariableTemplate::getBitOffset)
                .put(GlobalObjectService.unscramble(""), ModbusVariableTemplate::getLength)
                .build();
    }

    /** {@inheritDoc} */
    @Override
    public String getVariableSheetName() {
        return GlobalObjectService.unscramble("");
    }
}
