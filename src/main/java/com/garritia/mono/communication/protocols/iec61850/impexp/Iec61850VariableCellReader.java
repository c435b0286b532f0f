/*
 * Supplies the IEC61850-specific parts of variable import to AbstractVariableImporter. It provides
 * a factory for empty variables and a handler that fills the object reference, functional
 * constraint and type from cells whose column name it recognises. The project, expression and
 * connection services go up to the base class through the constructor.
 */
package com.garritia.mono.communication.protocols.iec61850.impexp;

import com.garritia.mono.auth.security.IpAddressMatcher;
import com.garritia.mono.communication.base.services.imports.AbstractVariableImporter;
import com.garritia.mono.communication.protocols.iec61850.converter.FunctionalConstraintType;
import com.garritia.mono.communication.protocols.iec61850.converter.Iec61850VariableType;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Connection;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Device;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Frame;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Variable;
import com.garritia.mono.communication.protocols.iec61850.services.Iec61850ConnectionAccessor;
import com.garritia.mono.communication.protocols.mqtt.model.MqttSetValueRequestSummary;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.project.services.ProjectService;

import org.apache.poi.ss.usermodel.Cell;
import org.springframework.stereotype.Component;

@Component
public class Iec61850VariableCellReader extends AbstractVariableImporter<Iec61850Connection, Iec61850Device,
        Iec61850Frame, Iec61850Variable> {

    /**
     * Spring supplies these three services, and they are handed straight to the base class.
     */
    public Iec61850VariableCellReader(ProjectService projectService,
                                      ExpressionService expressionService,
                                      Iec61850ConnectionAccessor iec61850DeviceService) {
        super(projectService, expressionService, iec61850DeviceService);
    }

    /**
     * Creates Iec61850Variable.
     *
     * @return Iec61850Variable instance
     */
    @Override
    protected Iec61850Variable createVariable() {
        // Returns a new, empty variable on every call, so no two variables share an instance.
        return new Iec61850Variable();
    }

    /**
     * Sets specific properties according to values of given parameters.
     *
     * @param variable   variable to set its properties
     * @param columnName name of column
     * @param cell       current cell of variable
     */
    @Override
    protected void setVariableCell(Iec61850Variable variable, String columnName, Cell cell) {
        // Only three column names are handled, and any other name leaves the variable unchanged.
        // Branches are tried in order, and the first exact match wins.
        if (columnName.equals(MqttSetValueRequestSummary.decode(""))) {
            variable.setObjectReference(cell.getStringCellValue());
        } else if (columnName.equals(IpAddressMatcher.decode(""))) {
            // The text is converted to an enum by fromValue rather than copied, so the cell must
            // hold text.
            variable.setFc(FunctionalConstraintType.fromValue(cell.getStringCellValue()));
        } else if (columnName.equals(MqttSetValueRequestSummary.decode(""))) {
            variable.setType(Iec61850VariableType.fromValue(cell.getStringCellValue()));
        }
    }
}
