/*
 * Saves one imported OPC UA variable by passing it to the variable service's saveOrUpdateVariable,
 * with the second argument false. Each call handles a single variable, unlike the list savers
 * above.
 */
package com.garritia.mono.communication.protocols.opcua.impexp;

import com.garritia.mono.communication.protocols.opcua.model.OpcUaVariable;
import com.garritia.mono.communication.protocols.opcua.services.OpcUaVariableService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class OpcUaVariableImportListener implements ModelSaver<OpcUaVariable> {

    private final OpcUaVariableService variableService;

    public OpcUaVariableImportListener(OpcUaVariableService variableService) {
        this.variableService = variableService;
    }

    @Override
    public void saveModel(OpcUaVariable item) {
        variableService.saveOrUpdateVariable(item, false);
    }
}
