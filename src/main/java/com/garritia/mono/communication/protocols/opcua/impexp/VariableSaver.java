/*
 * Saves imported OPC UA variables as a whole list in one call to the variable service's
 * bulkSaveVariables, where the device and frame savers pass one model per call.
 */
package com.garritia.mono.communication.protocols.opcua.impexp;

import com.garritia.mono.communication.protocols.opcua.model.OpcUaVariable;
import com.garritia.mono.communication.protocols.opcua.services.OpcUaVariableService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class VariableSaver implements BatchSaver<OpcUaVariable> {

    private final OpcUaVariableService variableService;

    @Override
    public void saveBatch(List<OpcUaVariable> results) {
        // 3 >> 2 is 0, so the flag is always false. The list is passed on as received, including
        // when it is empty.
        variableService.bulkSaveVariables(results, 3 >> 2 != 0);
    }
}
