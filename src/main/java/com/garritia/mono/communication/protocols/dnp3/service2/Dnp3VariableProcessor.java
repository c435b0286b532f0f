package com.garritia.mono.communication.protocols.dnp3.service2;

import com.garritia.mono.communication.protocols.dnp3.service.VariableService;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Variable;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Dnp3VariableProcessor
 * <p>
 * This class implements the ItemSaver and saves imported DNP3 variables through the variable service
 */
@Component
public class Dnp3VariableProcessor implements ItemSaver<Dnp3Variable> {

    @Autowired
    VariableService variableService;

    /**
     * Saves the given imported variable.
     *
     * @param variable variable to save
     * @return the saved variable
     */
    @Override
    public Dnp3Variable save(Dnp3Variable variable) {
        return variableService.saveVariable(variable, false);
    }
}
