/*
 * Plugs local variables into the shared variable importer. The base class receives the project,
 * expression, connection, device and frame services, and this class supplies a fresh LocalVariable
 * on each createVariable call and reads the one local field, the variable type.
 */
package com.garritia.mono.communication.protocols.local.impexp;

import com.garritia.mono.communication.base.services.impexp.AbstractVariableImporter;
import com.garritia.mono.communication.protocols.local.enums.LocalVariableType;
import com.garritia.mono.communication.protocols.local.model.LocalConnection;
import com.garritia.mono.communication.protocols.local.model.LocalDevice;
import com.garritia.mono.communication.protocols.local.model.LocalFrame;
import com.garritia.mono.communication.protocols.local.model.LocalVariable;
import com.garritia.mono.communication.protocols.local.service.LocalConnectionService;
import com.garritia.mono.communication.protocols.local.service.LocalDeviceService;
import com.garritia.mono.communication.protocols.local.service.LocalFrameService;
import com.garritia.mono.expression.services.ExpressionService;
import com.garritia.mono.impexp.model.ExtractedItem;
import com.garritia.mono.project.services.ProjectService;

import org.apache.poi.ss.usermodel.Cell;
import org.springframework.stereotype.Component;

/**
 * The type Local variable importer.
 */
@Component
public class LocalVariableImporter extends
        AbstractVariableImporter<LocalConnection, LocalDevice, LocalFrame, LocalVariable> {

    /**
     * Instantiates a new Local variable importer.
     *
     * @param projectService    the project service
     * @param connectionService the connection service
     * @param deviceService     the device service
     * @param frameService      the frame service
     * @param expressionService the expression service
     */
    public LocalVariableImporter(ProjectService projectService,
                                ExpressionService expressionService,
                                LocalConnectionService connectionService,
                                LocalDeviceService deviceService,
                                LocalFrameService frameService) {
        super(projectService, expressionService, connectionService, deviceService, frameService);
    }

    @Override
    protected LocalVariable createVariable() {
        // Returns a new, empty variable on each call, so imported items share no state.
        return new LocalVariable();
    }

    @Override
    protected void setField(LocalVariable variable, String key, Cell cell) {
        // Any other key is ignored by this method. For the type key the cell must hold text, which
        // LocalVariableType.fromValue turns into the enum; this is the form LocalVariableMapper
        // writes with getValue.
        if (key.equals(ExtractedItem.decode(""))) {
            variable.setType(LocalVariableType.fromValue(cell.getStringCellValue()));
        }
    }
}
