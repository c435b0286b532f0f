/*
 * Saves a single imported DNP3 variable through the variable service's saveOrUpdateVariable, with
 * false as the second argument; it is the per-item counterpart of the variable list processor.
 */
package com.garritia.mono.communication.protocols.dnp3.impexp;

import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Variable;
import com.garritia.mono.communication.protocols.dnp3.service.VariableService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Dnp3VariableProcessor implements ModelSaver<Dnp3Variable> {

    @Autowired
    VariableService variableService;

    @Override
    public void saveModel(Dnp3Variable variable) {
        this.variableService.saveOrUpdateVariable(variable,false);
    }
}
