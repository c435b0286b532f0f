/*
 * Batch save step for imported S7 variables: the full list is passed to VariableService.saveAll in
 * one call with the boolean argument fixed at false, and nothing here filters or reorders it.
 */
package com.garritia.mono.communication.protocols.s7.impexp;

import com.garritia.mono.communication.protocols.s7.services.VariableService;
import com.garritia.mono.communication.protocols.s7.model.S7Variable;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class S7VariableWriter implements BatchSaver<S7Variable> {

    @Autowired
    private VariableService variableService;

    @Override
    public void saveAll(List<S7Variable> s7Variables) {
        this.variableService.saveAll(s7Variables, false);
    }
}
