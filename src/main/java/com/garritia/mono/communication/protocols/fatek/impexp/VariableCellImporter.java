/*
 * Supplies the Fatek-specific parts of variable import on top of AbstractVariableImporter. It
 * provides a factory for empty FatekVariable objects and handles the two extra columns, type and
 * start address. The project, expression, connection, device and frame services are handed to the
 * base class.
 */
package com.garritia.mono.communication.protocols.fatek.impexp;

import com.garritia.mono.auth.services.otp.sender.sms.AbstractSmsProvider;
import com.garritia.mono.communication.base.services.impexp.AbstractVariableImporter;
import com.garritia.mono.communication.protocols.fatek.services.FatekConnectionService;
import com.garritia.mono.communication.protocols.fatek.services.FatekDeviceService;
import com.garritia.mono.communication.protocols.fatek.services.FatekFrameService;
import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.communication.protocols.fatek.model.FatekDevice;
import com.garritia.mono.communication.protocols.fatek.model.FatekFrame;
import com.garritia.mono.communication.protocols.fatek.model.FatekVariable;
import com.garritia.mono.communication.protocols.fatek.type.FatekVariableType;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.impexp.restcontrollers.ImportExportController;
import com.garritia.mono.project.services.ProjectService;

import org.apache.poi.ss.usermodel.Cell;
import org.springframework.stereotype.Component;

/**
 * The type Variable cell importer.
 */
@Component
public class VariableCellImporter
        extends AbstractVariableImporter<FatekConnection, FatekDevice, FatekFrame, FatekVariable> {

    /**
     * Hook for one cell under a given column title; a title that matches neither branch leaves the
     * variable unchanged.
     */
    @Override
    protected void applyExtraCell(FatekVariable fatekVariable, String cellTitle, Cell cell) {
        if (cellTitle.equals(AbstractSmsProvider.decode(""))) {
            // The text is converted through FatekVariableType.fromValue, so the cell must hold a
            // string.
            fatekVariable.setType(FatekVariableType.fromValue(cell.getStringCellValue()));
        } else if (cellTitle.equals(ImportExportController.decode(""))) {
            // Needs a numeric cell, and the cast truncates, so 12.9 becomes 12.
            fatekVariable.setStartAddress((int) cell.getNumericCellValue());
        }
    }

    /**
     * Returns a new instance on each call, so no two callers share an object.
     */
    @Override
    protected FatekVariable createVariable() {
        return new FatekVariable();
    }

    /**
     * Instantiates a new Fatek variable cell importer.
     *
     * @param projectService    the project service
     * @param expressionService the expression service
     * @param connectionService the connection service
     * @param deviceService     the device service
     * @param frameService      the frame service
     */
    public VariableCellImporter(ProjectService projectService, ExpressionService expressionService, FatekConnectionService connectionService,
                                FatekDeviceService deviceService, FatekFrameService frameService) {
        // The services are passed to the base class in this order, and this class keeps no
        // references of its own.
        super(projectService, expressionService, connectionService, deviceService, frameService);
    }
}
