/*
 * Plugs the local variable service into the import framework as its per-item step, saving one
 * imported variable at a time.
 */
package com.garritia.mono.communication.protocols.local.impexp;

import com.garritia.mono.communication.protocols.local.service.LocalVariableService;
import com.garritia.mono.communication.protocols.local.model.LocalVariable;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>LocalVariablePreparer class.</p>
 *
 */
@Component
public class LocalVariablePreparer implements ItemSaver<LocalVariable> {
    @Autowired
    LocalVariableService variableService;

    /** {@inheritDoc} */
    @Override
    public LocalVariable prepare(LocalVariable entity) {
        // Returns the service's saved result; the false flag matches the one LocalVariableSaver
        // passes.
        return variableService.save(entity, false);
    }
}
