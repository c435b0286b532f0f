/*
 * Reads S7 variables from a spreadsheet on top of AbstractVariableImporter, which takes the
 * project, expression, connection, device and frame services. This class supplies the empty
 * S7Variable to fill and handles the S7-only columns through readVariableCell, one key and value
 * cell per call.
 */
package com.garritia.mono.communication.protocols.s7.impexp;

import com.garritia.mono.cluster.restcontrollers.ClusterController;
import com.garritia.mono.communication.base.services.impexp.AbstractVariableImporter;
import com.garritia.mono.communication.protocols.s7.services.FrameService;
import com.garritia.mono.communication.protocols.s7.services.ConnectionService;
import com.garritia.mono.communication.protocols.s7.services.DeviceService;
import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.communication.protocols.s7.model.S7Device;
import com.garritia.mono.communication.protocols.s7.model.S7Frame;
import com.garritia.mono.communication.protocols.s7.model.S7Variable;
import com.garritia.mono.communication.protocols.s7.converters.FrameArea;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.util.ConfigUtils;

import org.apache.poi.ss.usermodel.Cell;
import org.springframework.stereotype.Component;

@Component
public class S7VariableExcelReader extends AbstractVariableImporter<S7Connection, S7Device, S7Frame, S7Variable> {

    public S7VariableExcelReader(ProjectService projectService, ExpressionService expressionService,
                                 ConnectionService connectionService, DeviceService deviceService,
                                 FrameService frameService) {
        super(projectService, expressionService, connectionService, deviceService, frameService);
    }

    @Override
    protected S7Variable createVariable() {
        // Gives the base class a new, empty S7Variable whose fields readVariableCell then sets.
        return new S7Variable();
    }

    /**
     * Keys that match no branch leave the variable unchanged.
     */
    @Override
    protected void readVariableCell(S7Variable s7Variable, String key, Cell valueCell) {
        if (key.equals(ClusterController.decodeText(""))) {
            // FrameArea.parse converts the cell text to a FrameArea. getStringCellValue throws
            // IllegalStateException if the cell holds a number.
            s7Variable.setType(FrameArea.parse(valueCell.getStringCellValue()));
        } else if (key.equals(ConfigUtils.unscrambleText(""))) {
            // The int casts drop any fraction toward zero, so a start address entered as 10.9 is
            // stored as 10.
            s7Variable.setStartAddress((int) valueCell.getNumericCellValue());
        } else if (key.equals(ConfigUtils.unscrambleText(""))) {
            s7Variable.setBitOffset((int) valueCell.getNumericCellValue());
        } else if (key.equals(ClusterController.decodeText(""))) {
            s7Variable.setMaxLen((int) valueCell.getNumericCellValue());
        }
    }
}
