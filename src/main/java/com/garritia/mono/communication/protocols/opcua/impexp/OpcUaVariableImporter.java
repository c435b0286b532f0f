/*
 * Saves a single imported OPC UA variable through the variable service, passing false as the
 * second argument, and returns the same instance it received.
 */
package com.garritia.mono.communication.protocols.opcua.impexp;

import com.garritia.mono.communication.protocols.opcua.services.OpcUaVariableService;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaVariable;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.stereotype.Component;

@Component
public class OpcUaVariableImporter implements ItemSaver<OpcUaVariable> {

    /**
     * Set once through the constructor, which Spring uses for injection because it is the only
     * one.
     */
    private final OpcUaVariableService variableHandler;

    @Override
    public OpcUaVariable save(OpcUaVariable variable) {
        variableHandler.saveOrUpdateVariable(variable, false);
        return variable;
    }

    public OpcUaVariableImporter(OpcUaVariableService variableService) {
        this.variableHandler = variableService;
    }
}
