/*
 * Fills EthernetIpVariable objects from sheet rows for the generic variable importer, which is
 * given the project, expression and connection services. This class supplies only a fresh variable
 * per row and the handling of the two Ethernet/IP columns, data type and bit parent type.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.connection;

import com.garritia.mono.broadcast.model.BroadcastCountResponse;
import com.garritia.mono.communication.base.services.imports.AbstractVariableImporter;
import com.garritia.mono.communication.protocols.ethernet_ip.converter.EthernetIpBitParentType;
import com.garritia.mono.communication.protocols.ethernet_ip.converter.EthernetIpVariableType;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpConnection;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpDevice;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpFrame;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpVariable;
import com.garritia.mono.communication.protocols.ethernet_ip.services.EthernetIpConnectionService;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.settings.restcontrollers.SmsSettingsController;

import org.apache.poi.ss.usermodel.Cell;
import org.springframework.stereotype.Component;

/**
 * Reads Ethernet/IP variables from the rows of their sheet (the columns of {@code EthernetIpVariableMapper}).
 */
@Component
public class EthernetIpVariableRowParser
        extends AbstractVariableImporter<EthernetIpConnection, EthernetIpDevice, EthernetIpFrame, EthernetIpVariable> {

    public EthernetIpVariableRowParser(ProjectService projectService,
                                       ExpressionService expressionService,
                                       EthernetIpConnectionService connectionService) {
        super(projectService, expressionService, connectionService);
    }

    /**
     * Compares the column name against the two protocol-specific names, and any other column
     * passes through this override untouched. Both values are parsed from text by the enums' value
     * lookups, so the cell must hold a value string such as DINT or SINT.
     */
    @Override
    protected void setVariableCell(EthernetIpVariable variable, String column, Cell value) {
        if (column.equals(SmsSettingsController.decode(""))) {
            variable.setType(EthernetIpVariableType.fromString(value.getStringCellValue()));
        } else if (column.equals(BroadcastCountResponse.decode(""))) {
            variable.setBitParentType(EthernetIpBitParentType.fromString(value.getStringCellValue()));
        }
    }

    @Override
    protected EthernetIpVariable createVariable() {
        return new EthernetIpVariable();
    }
}
