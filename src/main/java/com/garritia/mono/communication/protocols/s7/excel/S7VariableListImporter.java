/*
 * Saves a batch of imported S7 variables by passing the whole list to
 * VariableService.bulkSaveVariables in one call.
 */
package com.garritia.mono.communication.protocols.s7.excel;

import com.garritia.mono.communication.protocols.s7.model.S7Variable;
import com.garritia.mono.communication.protocols.s7.services.VariableService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class S7VariableListImporter implements BatchSaver<S7Variable> {
    @Autowired
    private VariableService variableService;

    @Override
    public void saveBatch(List<S7Variable> variables) {
        // The false flag is passed through unchanged, however many variables the batch holds.
        variableService.bulkSaveVariables(variables, false);
    }
}
