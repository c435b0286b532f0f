/*
 * Single-item save step for IEC61850 variable import, passing the given variable to the variable
 * service's save-or-update.
 */
package com.garritia.mono.communication.protocols.iec61850.impexp;

import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Variable;
import com.garritia.mono.communication.protocols.iec61850.services.Iec61850VariableService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class Iec61850VariableItemHandler implements ModelSaver<Iec61850Variable> {

    /**
     * Lombok generates the constructor for this final field, and Spring injects through it.
     */
    private final Iec61850VariableService variableService;

    /**
     * Saves given IEC61850 variable by using variableService.
     *
     * @param model IEC61850 variable to save
     */
    @Override
    public void saveModel(Iec61850Variable model) {
        // Uses the flag false, as the batch variable path does.
        variableService.saveOrUpdateVariable(model, false);
    }
}
