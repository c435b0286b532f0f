/*
 * Row-import saver that stores each imported S7Variable through VariableService's
 * saveOrUpdateVariable.
 */
package com.garritia.mono.communication.protocols.s7.excel;

import com.garritia.mono.communication.protocols.s7.model.S7Variable;
import com.garritia.mono.communication.protocols.s7.services.VariableService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class S7VariableSaver implements ModelSaver<S7Variable> {

    /**
     * Field injection, so this only works as a Spring bean, and an instance made with new leaves
     * the field null.
     */
    @Autowired
    VariableService variableService;

    @Override
    public void saveModel(S7Variable variable) {
        variableService.saveOrUpdateVariable(variable, false);
    }
}
