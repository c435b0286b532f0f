/*
 * Batch counterpart of the single-variable importer. The whole list of parsed variables goes to
 * bulkSaveVariables in one call, with false as the second argument, instead of one save per
 * variable.
 */
package com.garritia.mono.communication.protocols.iec104.services.impexp;

import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;
import com.garritia.mono.communication.protocols.iec104.service.Iec104VariableService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Iec104VariableListImporter implements BatchSaver<Iec104Variable> {
    @Autowired
    private Iec104VariableService variableService;

    @Override
    public void saveBatch(List<Iec104Variable> iec104Variables) {
        this.variableService.bulkSaveVariables(iec104Variables, false);
    }
}
