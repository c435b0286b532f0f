/*
 * Adapts the shared variable template row reader to S7 by giving it two hooks. One makes an empty
 * S7VariableTemplate. The other fills S7-only fields from a column key and its cell: start
 * address, area type, bit offset and maximum length. The services given to the constructor go
 * unchanged to the base reader.
 */
package com.garritia.mono.communication.protocols.s7.template.excel;

import com.garritia.mono.communication.base.template.io.VariableTemplateRowReader;
import com.garritia.mono.communication.protocols.s7.converters.FrameArea;
import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.communication.protocols.s7.model.S7Device;
import com.garritia.mono.communication.protocols.s7.model.S7Frame;
import com.garritia.mono.communication.protocols.s7.model.S7Variable;
import com.garritia.mono.communication.protocols.s7.template.model.S7DeviceTemplate;
import com.garritia.mono.communication.protocols.s7.template.model.S7FrameTemplate;
import com.garritia.mono.communication.protocols.s7.template.model.S7VariableTemplate;
import com.garritia.mono.communication.protocols.s7.template.services.S7DeviceTemplateService;
import com.garritia.mono.communication.protocols.s7.template.services.S7FrameTemplateService;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.project.model.ProjectLocationDto;
import com.garritia.mono.space.SpaceContext;

import org.apache.poi.ss.usermodel.Cell;
import org.springframework.stereotype.Component;

/**
 * Reads S7 variable template information from Excel sheets.
 */
@Component
public class S7VariableTemplateCellReader
        extends VariableTemplateRowReader<S7DeviceTemplate, S7FrameTemplate, S7VariableTemplate, S7Connection, S7Device, S7Frame, S7Variable> {

    /**
     * A new template is returned on every call, so separate rows never share one object.
     */
    @Override
    protected S7VariableTemplate createVariableTemplate() {
        return new S7VariableTemplate();
    }

    /**
     * Spring injects the expression service and the S7 device and frame template services, which
     * pass straight to the base reader.
     */
    public S7VariableTemplateCellReader(ExpressionService expressionService,
                                        S7DeviceTemplateService deviceTemplateService,
                                        S7FrameTemplateService frameTemplateService) {
        super(expressionService, deviceTemplateService, frameTemplateService);
    }

    /**
     * A key that matches no branch leaves the template unchanged. Numeric columns must hold
     * numbers and the area column must hold text, because the POI getters used here throw on the
     * wrong cell type.
     */
    @Override
    protected void applyExtraColumn(S7VariableTemplate variableTemplate, String key, Cell cell) {
        if (key.equals(ProjectLocationDto.decode(""))) {
            // The double cell value is truncated by the cast, so 12.7 becomes start address 12.
            variableTemplate.setStartAddress((int) cell.getNumericCellValue());
        } else if (key.equals(SpaceContext.decode(""))) {
            // FrameArea.fromString turns the cell text into the variable's area type.
            variableTemplate.setType(FrameArea.fromString(cell.getStringCellValue()));
        } else if (key.equals(ProjectLocationDto.decode(""))) {
            variableTemplate.setBitOffset((int) cell.getNumericCellValue());
        } else if (key.equals(SpaceContext.decode(""))) {
            // Max length is truncated like the other numeric columns, so 8.9 gives 8.
            variableTemplate.setMaxLen((int) cell.getNumericCellValue());
        }
    }
}
