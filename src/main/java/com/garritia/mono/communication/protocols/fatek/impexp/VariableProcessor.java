/*
 * Saves one imported FatekVariable at a time by delegating to the variable service's process
 * method.
 */
package com.garritia.mono.communication.protocols.fatek.impexp;

import com.garritia.mono.communication.protocols.fatek.services.FatekVariableService;
import com.garritia.mono.communication.protocols.fatek.model.FatekVariable;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.stereotype.Component;

/**
 * The type Variable processor.
 */
@Component
public class VariableProcessor implements ItemSaver<FatekVariable> {

    /**
     * Set once in the constructor and never reassigned.
     */
    private final FatekVariableService variableService;

    /**
     * Instantiates a new Fatek variable processor.
     *
     * @param variableService the variable service
     */
    public VariableProcessor(FatekVariableService variableService) {
        this.variableService = variableService;
    }

    /**
     * Returns the service's result, with the second argument fixed to false.
     */
    @Override
    public FatekVariable save(FatekVariable fatekVariable) {
        return variableService.process(fatekVariable, false);
    }
}
