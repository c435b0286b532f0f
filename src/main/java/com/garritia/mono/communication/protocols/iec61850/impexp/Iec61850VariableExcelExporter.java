/*
 * Defines the IEC61850 variable sheet for export. Its column map pairs column names with getters,
 * listing the base class's shared columns first and then the variable type, functional constraint
 * and object reference. The sheet name and the three added column names come from decode calls.
 */
package com.garritia.mono.communication.protocols.iec61850.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.auth.security.model.AuthDetails;
import com.garritia.mono.communication.base.services.imports.AbstractVariableExporter;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Connection;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Device;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Frame;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Variable;
import com.garritia.mono.communication.protocols.iec61850.services.Iec61850VariableService;
import com.garritia.mono.job.restcontrollers.JobController;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class Iec61850VariableExcelExporter extends AbstractVariableExporter<Iec61850Connection, Iec61850Device, Iec61850Frame, Iec61850Variable> {
    /**
     * Variable columns. This map is generated with predefined columns and columns that only belongs to iec61850
     * variable export.
     */
    private final Map<String, Function<Iec61850Variable, Object>> variableColumns =
            ImmutableMap.<String, Function<Iec61850Variable, Object>>builder()
                    .putAll(super.variableColumns)
                    .put(JobController.decode(""), variable -> variable.getType().getValue())
                    .put(AuthDetails.decode(""), variable -> variable.getFc().getValue())
                    .put(JobController.decode(""), Iec61850Variable::getObjectReference)
                    .build();

    /**
     * Hands the variable service to AbstractVariableExporter.
     */
    protected Iec61850VariableExcelExporter(Iec61850VariableService connectionService) {
        super(connectionService);
    }

    /**
     * Returns variable columns.
     *
     * @return variable columns
     */
    @Override
    protected Map<String, Function<Iec61850Variable, Object>> getVariableColumns() {
        // Returns this class's field, which hides the base field of the same name, so base-class
        // code that reads that field directly instead of calling this method sees only the shared
        // columns. The type and functional constraint getters call getValue, so a variable with a
        // null type or constraint throws when those columns are read.
        return this.variableColumns;
    }

    /**
     * Returns variables excel sheet name.
     *
     * @return sheet name
     */
    @Override
    protected String getVariableSheetName() {
        return AuthDetails.decode("");
    }
}
