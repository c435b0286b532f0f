/*
 * Saves each imported S7 variable by passing it to VariableService.saveVariable with the flag
 * false.
 */
package com.garritia.mono.communication.protocols.s7.impexp;

import com.garritia.mono.communication.protocols.s7.model.S7Variable;
import com.garritia.mono.communication.protocols.s7.services.VariableService;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class S7VariablePreprocessor implements ItemSaver<S7Variable> {

    @Autowired
    VariableService s7VariableService;

    @Override
    public S7Variable save(S7Variable item) {
        // Returns whatever the service returns as the saved item.
        return s7VariableService.saveVariable(item, false);
    }
}
