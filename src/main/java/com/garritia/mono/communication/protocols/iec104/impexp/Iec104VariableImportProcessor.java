/*
 * Persists imported IEC 104 variables by passing each batch to the variable service through the
 * generic BatchSaver contract.
 */
package com.garritia.mono.communication.protocols.iec104.impexp;

import com.garritia.mono.communication.protocols.iec104.service.Iec104VariableService;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Iec104VariableImportProcessor implements BatchSaver<Iec104Variable> {

    @Autowired
    private Iec104VariableService variableService;

    @Override
    public void saveAll(List<Iec104Variable> variables) {
        // The second argument is fixed at false for every imported variable batch, as in the other
        // import processors.
        variableService.saveAll(variables, false);
    }
}
