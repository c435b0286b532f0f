/*
 * Per-model save step for imported local variables, passing each one to
 * LocalVariableService.saveOrUpdateVariable.
 */
package com.garritia.mono.communication.protocols.local.excel;

import com.garritia.mono.communication.protocols.local.model.LocalVariable;
import com.garritia.mono.communication.protocols.local.service.LocalVariableService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LocalVariablePostProcessor implements ModelSaver<LocalVariable> {
    @Autowired
    LocalVariableService variableService;

    @Override
    public void saveModel(LocalVariable model) {
        // 5 >> 3 is 0, so the second argument is false for every variable saved here.
        variableService.saveOrUpdateVariable(model, (5 >> 3) != 0);
    }
}
