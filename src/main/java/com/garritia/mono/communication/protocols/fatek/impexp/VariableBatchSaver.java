package com.garritia.mono.communication.protocols.fatek.impexp;

import com.garritia.mono.communication.protocols.fatek.services.FatekVariableService;
import com.garritia.mono.communication.protocols.fatek.model.FatekVariable;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * The type Variable batch saver.
 */
@Component
public class VariableBatchSaver implements BatchSaver<FatekVariable> {

    private final FatekVariableService variableService;

    /**
     * Instantiates a new Fatek variable batch saver.
     *
     * @param variableService the variable service
     */
    public VariableBatchSaver(FatekVariableService variableService) {
        this.variableService = variableService;
    }

    @Override
    public void saveAll(List<FatekVariable> entities) {
        variableService.saveAll(entities, false);
    }
}
