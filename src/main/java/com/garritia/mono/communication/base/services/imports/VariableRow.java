package com.garritia.mono.communication.base.services.imports;

import com.garritia.mono.communication.base.model.Variable;

/**
 * Holds a variable together with the names that were read alongside it.
 */
class VariableRow {

    final VariableImporter2 owner;
    final Variable variable;
    final String frameName;
    final String deviceName;
    final String connectionName;
    final String projectName;
    final String sheetName;
    final String dataType;

    VariableRow(VariableImporter2 owner,
                Variable variable,
                String frameName, String dataType,
                String projectName, String connectionName, String deviceName, String sheetName) {
        this.owner = owner;
        this.variable = variable;
        this.frameName = frameName;
        this.dataType = dataType;
        this.projectName = projectName;
        this.connectionName = connectionName;
        this.deviceName = deviceName;
        this.sheetName = sheetName;
    }
}
