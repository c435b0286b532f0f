/*
 * Supplies the DNP3 parts of a VariableTemplateRowReader: a factory for empty Dnp3VariableTemplate
 * objects, and a per-cell handler that copies start address, point class, static and event
 * variation, and deadband from a cell chosen by its header text. The base reader is built with an
 * expression service plus the device and frame template services passed in unchanged.
 */
package com.garritia.mono.communication.protocols.dnp3.template.excel;

import com.garritia.mono.chat.restcontrollers.ChatController;
import com.garritia.mono.communication.base.template.io.VariableTemplateRowReader;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Variable;
import com.garritia.mono.communication.protocols.dnp3.template.service.Dnp3DeviceTemplateService;
import com.garritia.mono.communication.protocols.dnp3.template.service.Dnp3FrameTemplateService;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3DeviceTemplate;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3FrameTemplate;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3VariableTemplate;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.settings.restcontrollers.MailSettingsController;

import org.apache.poi.ss.usermodel.Cell;
import org.springframework.stereotype.Component;

@Component
public class Dnp3VariableTemplateImporter extends VariableTemplateRowReader<Dnp3DeviceTemplate, Dnp3FrameTemplate,
        Dnp3VariableTemplate, Dnp3Connection, Dnp3Device, Dnp3Frame, Dnp3Variable> {

    public Dnp3VariableTemplateImporter(
            ExpressionService expressionService,
            Dnp3DeviceTemplateService deviceTemplateService,
            Dnp3FrameTemplateService frameTemplateService) {
        // The three services are handed to the base reader unchanged; this class keeps no
        // references of its own.
        super(expressionService, deviceTemplateService, frameTemplateService);
    }

    @Override
    protected Dnp3VariableTemplate createVariableTemplate() {
        // A fresh instance each time, so rows never share template state.
        return new Dnp3VariableTemplate();
    }

    /**
     * Handles one header and cell pair. Headers outside the five DNP3 keys are ignored, and a
     * repeated header overwrites the earlier value.
     */
    @Override
    protected void applyCell(Dnp3VariableTemplate variableTemplate, String headerKey, Cell valueCell) {
        // header keys are matched by hash code first, then by exact value
        switch (headerKey.hashCode()) {
            case 1313751542:
                if (headerKey.equals(ChatController.decodeString(""))) {
                    // The start address is truncated toward zero, so 12.6 becomes 12.
                    variableTemplate.setStartAddress((int) valueCell.getNumericCellValue());
                }
                break;
            case 418602664:
                if (headerKey.equals(MailSettingsController.decodeValue(""))) {
                    // Point class and both variations are kept as raw cell text; the cell must be
                    // a text cell.
                    variableTemplate.setPointClass(valueCell.getStringCellValue());
                }
                break;
            case 975914721:
                if (headerKey.equals(ChatController.decodeString(""))) {
                    variableTemplate.setStaticVariation(valueCell.getStringCellValue());
                }
                break;
            case 801380301:
                if (headerKey.equals(MailSettingsController.decodeValue(""))) {
                    variableTemplate.setEventVariation(valueCell.getStringCellValue());
                }
                break;
            case 365407345:
                if (headerKey.equals(ChatController.decodeString(""))) {
                    // The deadband keeps its full double value, unlike the integer fields.
                    variableTemplate.setDeadband(valueCell.getNumericCellValue());
                }
                break;
            default:
                break;
        }
    }
}
