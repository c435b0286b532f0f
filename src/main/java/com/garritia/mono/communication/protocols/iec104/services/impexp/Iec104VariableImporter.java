/*
 * Import saver for single variables. It hands each one to the variable service's
 * saveOrUpdateVariable with false as the second argument. The service is field-injected, so the
 * class works only as a Spring bean.
 */
package com.garritia.mono.communication.protocols.iec104.services.impexp;

import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;
import com.garritia.mono.communication.protocols.iec104.service.Iec104VariableService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Iec104VariableImporter implements ModelSaver<Iec104Variable> {
    @Autowired
    Iec104VariableService variableService;

    @Override
    public void saveModel(Iec104Variable iec104Variable) {
        variableService.saveOrUpdateVariable(iec104Variable, false);
    }
}
