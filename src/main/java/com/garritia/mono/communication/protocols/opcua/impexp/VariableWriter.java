/*
 * Persists imported OPC UA variables as one batch by passing the entire list to
 * OpcUaVariableService.bulkSaveVariables with false as its second argument; the service arrives
 * through the constructor.
 */
package com.garritia.mono.communication.protocols.opcua.impexp;

import com.garritia.mono.communication.protocols.opcua.services.OpcUaVariableService;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaVariable;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class VariableWriter implements BatchSaver<OpcUaVariable> {
    private final OpcUaVariableService variableService;

    @Override
    public void saveAll(List<OpcUaVariable> items) {
        variableService.bulkSaveVariables(items, false);
    }

    public VariableWriter(OpcUaVariableService variableService) {
        this.variableService = variableService;
    }
}
