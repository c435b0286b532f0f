/*
 * Plugs the local variable service into the import framework as its batch step, handing the whole
 * list of imported variables to saveAll in one call.
 */
package com.garritia.mono.communication.protocols.local.impexp;

import com.garritia.mono.communication.protocols.local.service.LocalVariableService;
import com.garritia.mono.communication.protocols.local.model.LocalVariable;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>LocalVariableSaver class.</p>
 *
 */
@Component
public class LocalVariableSaver implements BatchSaver<LocalVariable> {
    @Autowired
    private LocalVariableService variableService;

    /**
     * <p>saveAll.</p>
     *
     * @param entityList a {@link java.util.List} object.
     */
    @Override
    public void saveAll(List<LocalVariable> entityList) {
        // Forwards the list unchanged, with the same false flag that LocalVariablePreparer passes
        // to save.
        variableService.saveAll(entityList, false);
    }
}
