/*
 * Single-item saver for OPC DA variables. Lombok generates the constructor that injects
 * OpcDaVariableService, and each variable goes to saveOrUpdateVariable with the flag set to false.
 */
package com.garritia.mono.communication.protocols.opcda.persistence;

import com.garritia.mono.communication.protocols.opcda.model.OpcDaVariable;
import com.garritia.mono.communication.protocols.opcda.services.OpcDaVariableService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class OpcDaVariableWriter implements ModelSaver<OpcDaVariable> {
    private final OpcDaVariableService variableService;

    @Override
    public void saveModel(OpcDaVariable variable) {
        // Uses the same false flag as the batch path in OpcDaVariableListWriter.
        variableService.saveOrUpdateVariable(variable, false);
    }
}
