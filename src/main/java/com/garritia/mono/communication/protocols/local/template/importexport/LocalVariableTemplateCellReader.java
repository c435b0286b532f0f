/*
 * Reads one variable template row for the local protocol. The shared row reader handles the common
 * columns, and this class only creates the LocalVariableTemplate and fills its local-only type
 * field. The three services passed in go straight to the parent.
 */
package com.garritia.mono.communication.protocols.local.template.importexport;

import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.template.io.VariableTemplateRowReader;
import com.garritia.mono.communication.protocols.local.enums.LocalVariableType;
import com.garritia.mono.communication.protocols.local.model.LocalConnection;
import com.garritia.mono.communication.protocols.local.model.LocalDevice;
import com.garritia.mono.communication.protocols.local.model.LocalFrame;
import com.garritia.mono.communication.protocols.local.model.LocalVariable;
import com.garritia.mono.communication.protocols.local.template.model.LocalDeviceTemplate;
import com.garritia.mono.communication.protocols.local.template.model.LocalFrameTemplate;
import com.garritia.mono.communication.protocols.local.template.model.LocalVariableTemplate;
import com.garritia.mono.communication.protocols.local.template.service.LocalDeviceTemplateService;
import com.garritia.mono.communication.protocols.local.template.service.LocalFrameTemplateService;
import com.garritia.mono.expression.service.ExpressionService;

import org.apache.poi.ss.usermodel.Cell;
import org.springframework.stereotype.Component;

/**
 * {@link Component} class that extracts the variable template row into the {@link LocalVariableTemplate} object.
 *
 */
@Component
public class LocalVariableTemplateCellReader
        extends VariableTemplateRowReader<LocalDeviceTemplate, LocalFrameTemplate,
                LocalVariableTemplate, LocalConnection, LocalDevice, LocalFrame, LocalVariable> {

    /**
     * Gives a fresh, empty template on every call, so fields from one row never carry into the
     * next.
     */
    @Override
    protected LocalVariableTemplate createVariableTemplate() {
        return new LocalVariableTemplate();
    }

    /**
     * Called per label and cell; every label other than the type label is ignored here.
     */
    @Override
    protected void applyCell(LocalVariableTemplate localVariableTemplate, String labelName, Cell cell) {
        // Comparing from labelName means a null label would throw. The cell must hold text, which
        // LocalVariableType.fromValue turns into the enum.
        if (labelName.equals(VariableValue.m_iAa(""))) {
            localVariableTemplate.setType(LocalVariableType.fromValue(cell.getStringCellValue()));
        }
    }

    /**
     * Constructor for {@link LocalVariableTemplateCellReader}.
     *
     * @param expressionService      ExpressionService instance.
     * @param deviceTemplateService  LocalDeviceTemplateService instance.
     * @param frameTemplateService   LocalFrameTemplateService instance.
     */
    public LocalVariableTemplateCellReader(ExpressionService expressionService,
                                                   LocalDeviceTemplateService deviceTemplateService,
                                                   LocalFrameTemplateService frameTemplateService) {
        super(expressionService, deviceTemplateService, frameTemplateService);
    }
}
