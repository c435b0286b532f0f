package com.garritia.mono.communication.protocols.ethernet_ip.template.copy;

import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.template.io.VariableTemplateRowReader;
import com.garritia.mono.communication.protocols.ethernet_ip.converter.EthernetIpBitParentType;
import com.garritia.mono.communication.protocols.ethernet_ip.converter.EthernetIpVariableType;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpConnection;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpDevice;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpFrame;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpVariable;
import com.garritia.mono.communication.protocols.ethernet_ip.template.services.EthernetIpDeviceTemplateService;
import com.garritia.mono.communication.protocols.ethernet_ip.template.services.EthernetIpFrameTemplateService;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpDeviceTemplate;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpFrameTemplate;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpVariableTemplate;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.notification.model.Notification;

import org.apache.poi.ss.usermodel.Cell;
import org.springframework.stereotype.Component;

/**
 * parses excel rows into {@link EthernetIpVariableTemplate}
 */
@Component
public class EthernetIpVariableTemplateRowParser
        extends VariableTemplateRowReader<EthernetIpDeviceTemplate, EthernetIpFrameTemplate,
        EthernetIpVariableTemplate, EthernetIpConnection, EthernetIpDevice, EthernetIpFrame, EthernetIpVariable> {

    /**
     * {@inheritDoc}
     */
    @Override
    protected EthernetIpVariableTemplate createVariableTemplate() {
        return new EthernetIpVariableTemplate();
    }

    /**
     * Instantiates a new row reader to read variable templates
     *
     * @param expressionService      injected expression service
     * @param deviceTemplateService  injected device template service
     * @param frameTemplateService   injected frame template service
     */
    public EthernetIpVariableTemplateRowParser(ExpressionService expressionService,
                                               EthernetIpDeviceTemplateService deviceTemplateService,
                                               EthernetIpFrameTemplateService frameTemplateService) {
        super(expressionService, deviceTemplateService, frameTemplateService);
    }

    /**
     * Applies the protocol specific characteristics of the variable template into the given template
     *
     * @param template       template
     * @param headerCellText name of the specific protocol properties
     * @param valueCell      cell containing the value
     */
    @Override
    protected void applyExtraColumn(EthernetIpVariableTemplate template, String headerCellText, Cell valueCell) {
        if (headerCellText.equals(Notification.unscrambleText(""))) {
            template.setType(EthernetIpVariableType.fromString(valueCell.getStringCellValue()));
        } else if (headerCellText.equals(VariableValue.decodeXorString(""))) {
            template.setBitParentType(EthernetIpBitParentType.fromString(valueCell.getStringCellValue()));
        }
    }
}
