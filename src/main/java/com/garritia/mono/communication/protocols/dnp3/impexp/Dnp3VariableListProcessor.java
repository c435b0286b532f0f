/*
 * Saves a list of imported DNP3 variables in one call to the variable service's bulkSaveVariables,
 * with false as the second argument, which gives the row importer its batch path for variables.
 */
package com.garritia.mono.communication.protocols.dnp3.impexp;

import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Variable;
import com.garritia.mono.communication.protocols.dnp3.service.VariableService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Dnp3VariableListProcessor implements BatchSaver<Dnp3Variable> {

    @Autowired
    private VariableService variableService;

    @Override
    public void saveBatch(List<Dnp3Variable> variableList) {
        this.variableService.bulkSaveVariables(variableList,false);
    }
}
