/*
 * Fills IEC 104 variable templates from spreadsheet cells. It builds on VariableTemplateRowReader,
 * which is given the expression, device and frame template services through the constructor. This
 * class supplies two things: a fresh Iec104VariableTemplate, and a handler for the IEC 104
 * columns. The handler compares the header text with each protocol column name in turn and writes
 * the cell into the first matching field. Headers that match none of these names leave the
 * template unchanged.
 */
package com.garritia.mono.communication.protocols.iec104.template.importer;

import com.garritia.mono.cluster.services.ClusterNodeInfoProvider;
import com.garritia.mono.communication.base.template.io.VariableTemplateRowReader;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;
import com.garritia.mono.communication.protocols.iec104.template.service.Iec104FrameTemplateService;
import com.garritia.mono.communication.protocols.iec104.template.service.Iec104DeviceTemplateService;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104DeviceTemplate;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104FrameTemplate;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104VariableTemplate;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.sms.model.dataport.DataportSendSmsRequest;

import org.apache.poi.ss.usermodel.Cell;
import org.springframework.stereotype.Component;

@Component
public class Iec104VariableTemplateCellMapper
        extends VariableTemplateRowReader<Iec104DeviceTemplate, Iec104FrameTemplate,
        Iec104VariableTemplate, Iec104Connection, Iec104Device, Iec104Frame, Iec104Variable> {

    /**
     * The three services are passed straight to the superclass and are not kept here.
     */
    public Iec104VariableTemplateCellMapper(ExpressionService expressionService,
                                            Iec104DeviceTemplateService deviceTemplateService,
                                            Iec104FrameTemplateService frameTemplateService) {
        super(expressionService, deviceTemplateService, frameTemplateService);
    }

    @Override
    protected Iec104VariableTemplate createVariableTemplate() {
        return new Iec104VariableTemplate();
    }

    @Override
    protected void applyCellValue(Iec104VariableTemplate variableTemplate, String headerCellValues, Cell cell) {
        if (headerCellValues.equals(DataportSendSmsRequest.decode(""))) {
            // The IOA flag is read as a true boolean. A cell holding text or a number makes POI
            // throw IllegalStateException instead of converting it.
            variableTemplate.setUseIoaAddresses(cell.getBooleanCellValue());
        } else if (headerCellValues.equals(ClusterNodeInfoProvider.decode(""))) {
            // The address fields are read as doubles and cast to int, which truncates toward zero,
            // so 17.8 becomes 17. Values beyond the int range saturate at Integer.MAX_VALUE or
            // MIN_VALUE, and a text cell makes POI throw.
            variableTemplate.setReadAddress((int) cell.getNumericCellValue());
        } else if (headerCellValues.equals(DataportSendSmsRequest.decode(""))) {
            variableTemplate.setWriteAddress((int) cell.getNumericCellValue());
        } else if (headerCellValues.equals(ClusterNodeInfoProvider.decode(""))) {
            variableTemplate.setReadIoaAddress1((int) cell.getNumericCellValue());
        } else if (headerCellValues.equals(DataportSendSmsRequest.decode(""))) {
            variableTemplate.setReadIoaAddress2((int) cell.getNumericCellValue());
        } else if (headerCellValues.equals(ClusterNodeInfoProvider.decode(""))) {
            variableTemplate.setReadIoaAddress3((int) cell.getNumericCellValue());
        } else if (headerCellValues.equals(DataportSendSmsRequest.decode(""))) {
            variableTemplate.setWriteIoaAddress1((int) cell.getNumericCellValue());
        } else if (headerCellValues.equals(ClusterNodeInfoProvider.decode(""))) {
            variableTemplate.setWriteIoaAddress2((int) cell.getNumericCellValue());
        } else if (headerCellValues.equals(DataportSendSmsRequest.decode(""))) {
            variableTemplate.setWriteIoaAddress3((int) cell.getNumericCellValue());
        }
    }

}
