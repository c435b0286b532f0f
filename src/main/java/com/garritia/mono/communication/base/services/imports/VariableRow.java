/*
 * Package-private holder that pairs one variable with the importer that produced it and with the
 * names of its project, connection, device, frame and value and log expressions, kept as plain
 * strings.
 */
package com.garritia.mono.communication.base.services.imports;

import com.garritia.mono.communication.base.model.Variable;

/**
 * Holds a variable together with the names that were read alongside it.
 */
class VariableRow {
    final AbstractVariableImporter owner;
    final Variable variable;
    final String projectName;
    final String connectionName;
    final String deviceName;
    final String frameName;
    final String valueExpressionName;
    final String logExpressionName;

    /**
     * Stores each argument exactly as given, with no null checks or copies; every field is final,
     * so the references never change after construction.
     */
    VariableRow(AbstractVariableImporter owner,
                Variable variable,
                String projectName, String connectionName, String deviceName, String frameName,
                String valueExpressionName, String logExpressionName) {
        this.owner = owner;
        this.variable = variable;
        this.projectName = projectName;
        this.connectionName = connectionName;
        this.deviceName = deviceName;
        this.frameName = frameName;
        this.valueExpressionName = valueExpressionName;
        this.logExpressionName = logExpressionName;
    }
}
