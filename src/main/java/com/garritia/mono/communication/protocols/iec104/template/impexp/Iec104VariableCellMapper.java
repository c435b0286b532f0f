/*
 * Reads IEC 104 variable templates from sheet cells on top of the protocol-independent variable
 * template importer, which receives the expression service and the template service. The overrides
 * give the base class a fresh Iec104VariableTemplate and fill the IEC 104 fields from the columns
 * passed to handleUnknownColumn: a flag for using IOA addresses, three read and three write IOA
 * addresses, and one read and one write address.
 */
package com.garritia.mono.communication.protocols.iec104.template.impexp;

import com.garritia.mono.chat.model.ChatMessageFilter;
import com.garritia.mono.communication.base.template.service.AbstractTemplateService;
import com.garritia.mono.communication.base.template.export.AbstractVariableTemplateImporter;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104DeviceTemplate;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104FrameTemplate;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104VariableTemplate;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.mail.restcontrollers.MailController;

import org.apache.poi.ss.usermodel.Cell;
import org.springframework.stereotype.Component;

/**
 * Maps cell to {@link Iec104VariableTemplate iec104 variable template}.
 *
 */
@Component
public class Iec104VariableCellMapper extends
        AbstractVariableTemplateImporter<Iec104DeviceTemplate, Iec104FrameTemplate, Iec104VariableTemplate, Iec104Connection, Iec104Device, Iec104Frame, Iec104Variable> {

    /**
     * Creates a {@link Iec104VariableCellMapper}
     *
     * @param expressionService
     * @param templateService
     */
    public Iec104VariableCellMapper(ExpressionService expressionService,
            AbstractTemplateService<Iec104DeviceTemplate, Iec104FrameTemplate, Iec104VariableTemplate, Iec104Connection, Iec104Device, Iec104Frame, Iec104Variable> templateService) {
        // Iec104TemplateService below extends the generic service with these exact seven type
        // arguments, so it fits this parameter.
        super(expressionService, templateService);
    }

    @Override
    protected Iec104VariableTemplate newVariableTemplate() {
        // Values are set on the returned object, so a new one is needed on each call; a shared
        // instance would mix values from different calls.
        return new Iec104VariableTemplate();
    }

    @Override
    protected void handleUnknownColumn(Iec104VariableTemplate variableTemplate, String name,
            Cell cell) {
        // Column names are matched by hash code first, then by value
        switch (name.hashCode()) {
            case -989623676:
                if (name.equals(ChatMessageFilter.m_kba(""))) {
                    // getBooleanCellValue needs a boolean-typed cell; TRUE typed as text throws
                    // IllegalStateException.
                    variableTemplate.setUseIoaAddresses(cell.getBooleanCellValue());
                }
                break;
            case -1874932746:
                if (name.equals(MailController.m_vK(""))) {
                    // The cast truncates toward zero and saturates, so 12.9 gives 12, -0.5 gives 0
                    // and anything above Integer.MAX_VALUE gives Integer.MAX_VALUE; the same holds
                    // for every address below, and a text cell throws instead.
                    variableTemplate.setReadIoaAddress1((int) cell.getNumericCellValue());
                }
                break;
            case -1874932745:
                if (name.equals(ChatMessageFilter.m_kba(""))) {
                    variableTemplate.setReadIoaAddress2((int) cell.getNumericCellValue());
                }
                break;
            case -1874932744:
                if (name.equals(MailController.m_vK(""))) {
                    variableTemplate.setReadIoaAddress3((int) cell.getNumericCellValue());
                }
                break;
            case 1639490111:
                if (name.equals(ChatMessageFilter.m_kba(""))) {
                    variableTemplate.setWriteIoaAddress1((int) cell.getNumericCellValue());
                }
                break;
            case 1639490112:
                if (name.equals(MailController.m_vK(""))) {
                    variableTemplate.setWriteIoaAddress2((int) cell.getNumericCellValue());
                }
                break;
            case 1639490113:
                if (name.equals(ChatMessageFilter.m_kba(""))) {
                    variableTemplate.setWriteIoaAddress3((int) cell.getNumericCellValue());
                }
                break;
            case -895056022:
                if (name.equals(MailController.m_vK(""))) {
                    // This read address and the write address below are set on their own, apart
                    // from the numbered IOA addresses and the flag.
                    variableTemplate.setReadAddress((int) cell.getNumericCellValue());
                }
                break;
            case -659748749:
                if (name.equals(ChatMessageFilter.m_kba(""))) {
                    variableTemplate.setWriteAddress((int) cell.getNumericCellValue());
                }
                break;
            // Names not listed above leave the cell unread and the template unchanged.
            default:
                break;
        }
    }
}
