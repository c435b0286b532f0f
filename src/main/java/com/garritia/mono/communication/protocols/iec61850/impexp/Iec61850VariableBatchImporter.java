/*
 * Batch-save step for IEC61850 variable import, sending the whole list to the variable service's
 * bulk save in one call.
 */
package com.garritia.mono.communication.protocols.iec61850.impexp;

import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Variable;
import com.garritia.mono.communication.protocols.iec61850.services.Iec61850VariableService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Iec61850VariableBatchImporter implements BatchSaver<Iec61850Variable> {

    /**
     * Field-injected by Spring, so an instance built with new has a null service.
     */
    @Autowired
    private Iec61850VariableService variableService;

    /**
     * Bulk save iec61850 variables
     *
     * @param variables IEC61850 variables
     */
    @Override
    public void saveBatch(List<Iec61850Variable> variables) {
        // Passes the caller's list as is, with the flag false.
        variableService.bulkSaveVariables(variables, false);
    }
}
