/*
 * Batch save step for imported local variables: the whole list goes to
 * LocalVariableService.bulkSaveVariables in a single call.
 */
package com.garritia.mono.communication.protocols.local.excel;

import com.garritia.mono.communication.protocols.local.model.LocalVariable;
import com.garritia.mono.communication.protocols.local.service.LocalVariableService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LocalVariableBatchPostProcessor implements BatchSaver<LocalVariable> {
    @Autowired
    private LocalVariableService variableService;

    @Override
    public void saveBatch(List<LocalVariable> models) {
        // 3 & 4 is 0 because the two numbers share no set bits, so the flag is always false.
        variableService.bulkSaveVariables(models, (3 & 4) != 0);
    }
}
