/*
 * Reads Fatek variable templates from a sheet on top of the generic variable-template importer.
 * The base class handles the common columns. It calls back here to create an empty
 * FatekVariableTemplate for each row, and again for any column it does not recognise. Only the
 * Fatek start address and variable type are filled in that way. The expression and template
 * services are just passed to the base class.
 */
package com.garritia.mono.communication.protocols.fatek.template.io;

import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.communication.base.template.model.DeviceGenerationRequest;
import com.garritia.mono.communication.base.template.export.AbstractVariableTemplateImporter;
import com.garritia.mono.communication.base.template.service.AbstractTemplateService;
import com.garritia.mono.communication.protocols.fatek.type.FatekVariableType;
import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.communication.protocols.fatek.model.FatekDevice;
import com.garritia.mono.communication.protocols.fatek.model.FatekFrame;
import com.garritia.mono.communication.protocols.fatek.model.FatekVariable;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekDeviceTemplate;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekFrameTemplate;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekVariableTemplate;
import com.garritia.mono.expression.service.ExpressionService;

import org.apache.poi.ss.usermodel.Cell;
import org.springframework.stereotype.Component;

@Component
public class FatekVariableTemplateExcelParser
        extends AbstractVariableTemplateImporter<FatekDeviceTemplate, FatekFrameTemplate, FatekVariableTemplate,
        FatekConnection, FatekDevice, FatekFrame, FatekVariable> {

    public FatekVariableTemplateExcelParser(
            ExpressionService expressionService,
            AbstractTemplateService<FatekDeviceTemplate, FatekFrameTemplate,
                    FatekVariableTemplate, FatekConnection, FatekDevice, FatekFrame, FatekVariable> templateService) {
        // The base class keeps both services, and this class holds no other state.
        super(expressionService, templateService);
    }

    @Override
    protected void handleUnknownColumn(FatekVariableTemplate fatekVariableTemplate,
                            String fieldKey, Cell fieldValue) {
        if (fieldKey.equals(VariableService.decodeString(""))) {
            // The numeric value is truncated to int, so 12.7 becomes address 12. A text cell makes
            // POI throw instead of parsing it.
            fatekVariableTemplate.setStartAddress((int) fieldValue.getNumericCellValue());
        } else if (fieldKey.equals(DeviceGenerationRequest.decodeString(""))) {
            // The cell text is turned into a FatekVariableType by the enum's own fromValue lookup.
            fatekVariableTemplate.setType(FatekVariableType.fromValue(fieldValue.getStringCellValue()));
        }
    }

    @Override
    protected FatekVariableTemplate newVariableTemplate() {
        // A fresh template is needed for each row so that values parsed from one row never carry
        // into the next.
        return new FatekVariableTemplate();
    }
}
