/*
 * Batch saver for OPC DA variables. It hands the whole list to
 * OpcDaVariableService.bulkSaveVariables in one call, with the flag set to false.
 */
package com.garritia.mono.communication.protocols.opcda.persistence;

import com.garritia.mono.communication.protocols.opcda.model.OpcDaVariable;
import com.garritia.mono.communication.protocols.opcda.services.OpcDaVariableService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OpcDaVariableListWriter implements BatchSaver<OpcDaVariable> {
    @Autowired
    private OpcDaVariableService variableService;

    @Override
    public void saveBatch(List<OpcDaVariable> variableList) {
        // The list is passed on unchanged; an empty list is forwarded as it is.
        variableService.bulkSaveVariables(variableList, false);
    }
}
