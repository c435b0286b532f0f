/*
 * Supplies the Ethernet/IP-specific pieces of variable template import: a way to create an empty
 * template and a handler for columns that only this protocol has. The base class receives the
 * expression service and the template service through the constructor. The two overrides fill in
 * the variable type and the bit parent type from their string cells.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.template.services.imports;

import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.communication.base.template.service.AbstractTemplateService;
import com.garritia.mono.communication.base.template.export.AbstractVariableTemplateImporter;
import com.garritia.mono.communication.protocols.ethernet_ip.converter.EthernetIpBitParentType;
import com.garritia.mono.communication.protocols.ethernet_ip.converter.EthernetIpVariableType;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpConnection;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpDevice;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpFrame;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpVariable;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpDeviceTemplate;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpFrameTemplate;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpVariableTemplate;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.search.restcontrollers.SearchController;

import org.apache.poi.ss.usermodel.Cell;
import org.springframework.stereotype.Component;

/**
 * {@link AbstractVariableTemplateImporter} for ethernet/ip variable templates.
 */
@Component
public class EthernetIpVariableTemplateRowParser
        extends AbstractVariableTemplateImporter<EthernetIpDeviceTemplate, EthernetIpFrameTemplate, EthernetIpVariableTemplate,
        EthernetIpConnection, EthernetIpDevice, EthernetIpFrame, EthernetIpVariable> {

    public EthernetIpVariableTemplateRowParser(ExpressionService expressionService,
                                               AbstractTemplateService<EthernetIpDeviceTemplate, EthernetIpFrameTemplate,
                                                       EthernetIpVariableTemplate, EthernetIpConnection, EthernetIpDevice,
                                                       EthernetIpFrame, EthernetIpVariable> ethernetTemplateService) {
        // Both collaborators go straight to the base class; this subclass keeps no fields.
        super(expressionService, ethernetTemplateService);
    }

    /**
     * Sets type specific field to the variable template.
     * @param template {@link EthernetIpVariableTemplate} to set field
     * @param key column name for field key
     * @param valueCell cell within the same column as the key
     */
    @Override
    protected void setTemplateField(EthernetIpVariableTemplate template, String key, Cell valueCell) {
        // Only two keys are handled here, and any other key leaves the template unchanged. Each
        // value is read as text and converted with its enum's fromName, so the cell must hold a
        // string or Apache POI throws an exception.
        if (key.equals(SearchController.decode(""))) {
            template.setType(EthernetIpVariableType.fromName(valueCell.getStringCellValue()));
        } else if (key.equals(VariableService.decode(""))) {
            template.setBitParentType(EthernetIpBitParentType.fromName(valueCell.getStringCellValue()));
        }
    }

    /**
     * Returns a fresh instance on every call, so no two callers share a template object.
     */
    @Override
    protected EthernetIpVariableTemplate newVariableTemplate() {
        return new EthernetIpVariableTemplate();
    }
}
