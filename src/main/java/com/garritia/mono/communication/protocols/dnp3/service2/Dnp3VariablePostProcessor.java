/*
 * Persists a batch of imported DNP3 variables by handing the whole list to the variable service.
 */
package com.garritia.mono.communication.protocols.dnp3.service2;

import com.garritia.mono.communication.protocols.dnp3.service.VariableService;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Variable;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Dnp3VariablePostProcessor  implements BatchSaver<Dnp3Variable> {

    @Autowired
    private VariableService variableService;

    @Override
    public void saveAll(List<Dnp3Variable> objects) {
        // 4 & 3 evaluates to 0, so the flag passed to saveAll is always false, as in the device
        // batch saver.
        variableService.saveAll(objects, (4 & 3) != 0);
    }
}
