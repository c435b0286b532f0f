package com.garritia.mono.communication.protocols.dnp3.service2;

import com.garritia.mono.communication.base.restcontrollers.VariableController;
import com.garritia.mono.communication.base.services.impexp.AbstractVariableImporter;
import com.garritia.mono.communication.protocols.dnp3.service.ConnectionService;
import com.garritia.mono.communication.protocols.dnp3.service.DeviceService;
import com.garritia.mono.communication.protocols.dnp3.service.FrameService;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Variable;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.project.services.ProjectService;

import org.apache.poi.ss.usermodel.Cell;
import org.springframework.stereotype.Component;

/**
 * Dnp3VariableCellMapper
 * This class extends the AbstractVariableImporter and sets the DNP3 specific variable fields read from a sheet
 */
@Component
public class Dnp3VariableCellMapper extends AbstractVariableImporter<Dnp3Connection, Dnp3Device, Dnp3Frame, Dnp3Variable> {

    /**
     * Constructor used by Spring.
     *
     * @param projectService    project service
     * @param expressionService expression service
     * @param connectionService DNP3 connection service
     * @param deviceService     DNP3 device service
     * @param frameService      DNP3 frame service
     */
    public Dnp3VariableCellMapper(ProjectService projectService, ExpressionService expressionService,
                                  ConnectionService connectionService, DeviceService deviceService,
                                  FrameService frameService) {
        super(projectService, expressionService, connectionService, deviceService, frameService);
    }

    /**
     * Creates a new, empty {@link Dnp3Variable}.
     *
     * @return a new {@link Dnp3Variable}
     */
    @Override
    protected Dnp3Variable createVariable() {
        return new Dnp3Variable();
    }

    /**
     * Sets the field of the given {@link Dnp3Variable} that belongs to the column header from the given cell.
     * Unknown headers are ignored.
     *
     * @param variable variable to update
     * @param header   column header of the cell
     * @param cell     cell holding the value
     */
    @Override
    protected void applyExtraCell(Dnp3Variable variable, String header, Cell cell) {
        if (header.equals(VariableController.decodeString(""))) {
            variable.setPointClass(cell.getStringCellValue());
        } else if (header.equals(VariableController.decodeString(""))) {
            variable.setStartAddress((int) cell.getNumericCellValue());
        } else if (header.equals(VariableController.decodeString(""))) {
            variable.setStaticVariation(cell.getStringCellValue());
        } else if (header.equals(VariableController.decodeString(""))) {
            variable.setEventVariation(cell.getStringCellValue());
        } else if (header.equals(VariableController.decodeString(""))) {
            variable.setDeadband(cell.getNumericCellValue());
        }
    }
}
