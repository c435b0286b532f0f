/*
 * Batch-saving step for OPC DA variable imports. Unlike the connection and device savers, it calls
 * saveVariables rather than an upsert method, again with the flag fixed to false.
 */
package com.garritia.mono.communication.protocols.opcda.importexport;

import com.garritia.mono.communication.protocols.opcda.model.OpcDaVariable;
import com.garritia.mono.communication.protocols.opcda.services.OpcDaVariableService;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OpcDaVariableSaver implements BatchSaver<OpcDaVariable> {

    @Autowired
    private OpcDaVariableService variableService;

    @Override
    public void saveAll(List<OpcDaVariable> entities) {
        variableService.saveVariables(entities, false);
    }
}
