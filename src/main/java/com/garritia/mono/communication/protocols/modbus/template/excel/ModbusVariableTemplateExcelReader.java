/*
 * Gives VariableTemplateRowReader the Modbus variable template type and the columns it adds beyond
 * the base ones. createVariableTemplate supplies a fresh instance, and applyExtraColumn fills one
 * Modbus field from a header key and its value cell: start address, function-code type, byte or
 * word swap flag, bit offset or length. The constructor passes the expression, device template and
 * frame template services up to the parent.
 */
package com.garritia.mono.communication.protocols.modbus.template.excel;

import com.garritia.mono.communication.base.model.VariableFilter;
import com.garritia.mono.communication.base.template.io.VariableTemplateRowReader;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.communication.protocols.modbus.model.ModbusDevice;
import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.communication.protocols.modbus.model.ModbusVariable;
import com.garritia.mono.communication.protocols.modbus.template.services.ModbusDeviceTemplateService;
import com.garritia.mono.communication.protocols.modbus.template.services.ModbusFrameTemplateService;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusDeviceTemplate;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusFrameTemplate;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusVariableTemplate;
import com.garritia.mono.communication.protocols.modbus.converters.FunctionCode;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.space.SpaceContext;

import org.apache.poi.ss.usermodel.Cell;
import org.springframework.stereotype.Component;

@Component
public class ModbusVariableTemplateExcelReader extends VariableTemplateRowReader<ModbusDeviceTemplate, ModbusFrameTemplate, ModbusVariableTemplate, ModbusConnection, ModbusDevice, ModbusFrame, ModbusVariable> {


    /** {@inheritDoc} */
    @Override
    protected ModbusVariableTemplate createVariableTemplate() {
        // Each call returns a new instance, so no state is shared between rows.
        return new ModbusVariableTemplate();
    }

    /** {@inheritDoc} */
    @Override
    protected void applyExtraColumn(ModbusVariableTemplate variableTemplate, String key, Cell cell) {
        // Keys are matched exactly and the first matching branch wins. A key that matches no
        // branch leaves the template unchanged.
        if (key.equals(SpaceContext.decodeString(""))) {
            // The cast truncates the number, so 40.7 becomes 40, and values outside the int range
            // clamp to Integer.MAX_VALUE or Integer.MIN_VALUE.
            variableTemplate.setStartAddress((int) cell.getNumericCellValue());
        } else if (key.equals(VariableFilter.unscramble(""))) {
            // The function code is parsed from text by FunctionCode.fromString, so this cell must
            // be a text cell or POI throws.
            variableTemplate.setType(
                    FunctionCode.fromString(cell.getStringCellValue()));
        } else if (key.equals(SpaceContext.decodeString(""))) {
            // Both swap flags need boolean cells, because getBooleanCellValue throws
            // IllegalStateException on a text or numeric cell.
            variableTemplate.setByteSwapFlag(cell.getBooleanCellValue());
        } else if (key.equals(VariableFilter.unscramble(""))) {
            variableTemplate.setWordSwapFlag(cell.getBooleanCellValue());
        } else if (key.equals(SpaceContext.decodeString(""))) {
            variableTemplate.setBitOffset((int) cell.getNumericCellValue());
        } else if (key.equals(VariableFilter.unscramble(""))) {
            // The length is truncated to int in the same way as the start address and bit offset.
            variableTemplate.setLength((int) cell.getNumericCellValue());
        }
    }

    /**
     * <p>Constructor for ModbusVariableTemplateExcelReader.</p>
     *
     * @param expressionService a {@link com.garritia.mono.expression.service.ExpressionService} object
     * @param deviceTemplateService a {@link com.garritia.mono.communication.protocols.modbus.template.services.ModbusDeviceTemplateService} object
     * @param frameTemplateService a {@link com.garritia.mono.communication.protocols.modbus.template.services.ModbusFrameTemplateService} object
     */
    public ModbusVariableTemplateExcelReader(ExpressionService expressionService,
            ModbusDeviceTemplateService deviceTemplateService,
            ModbusFrameTemplateService frameTemplateService) {
        // The services go to the parent in expression, device template, frame template order,
        // matching its constructor.
        super(expressionService, deviceTemplateService, frameTemplateService);
    }
}
