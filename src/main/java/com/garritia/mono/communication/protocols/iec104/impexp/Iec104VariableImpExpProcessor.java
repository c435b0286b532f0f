/*
 * Saves one imported IEC 104 variable through the variable service and returns the service's
 * result.
 */
package com.garritia.mono.communication.protocols.iec104.impexp;

import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;
import com.garritia.mono.communication.protocols.iec104.service.Iec104VariableService;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Iec104VariableImpExpProcessor implements ItemSaver<Iec104Variable> {

    @Autowired
    Iec104VariableService variableService;

    @Override
    public Iec104Variable save(Iec104Variable model) {
        // Nothing here checks or catches anything, so a null model or a service exception goes
        // straight to the caller.
        return variableService.saveVariable(model, false);
    }
}
