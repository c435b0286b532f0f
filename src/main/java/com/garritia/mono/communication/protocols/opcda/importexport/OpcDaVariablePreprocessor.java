/*
 * Per-item preparation step for imported OPC DA variables, delegating to prepareVariable with the
 * flag set to false. Lombok's @RequiredArgsConstructor generates a constructor for the final
 * variableService field, and Spring uses that constructor for injection.
 */
package com.garritia.mono.communication.protocols.opcda.importexport;

import com.garritia.mono.communication.protocols.opcda.model.OpcDaVariable;
import com.garritia.mono.communication.protocols.opcda.services.OpcDaVariableService;
import com.garritia.mono.impexp.excel.ItemSaver;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class OpcDaVariablePreprocessor implements ItemSaver<OpcDaVariable> {

    private final OpcDaVariableService variableService;

    @Override
    public OpcDaVariable prepare(OpcDaVariable item) {
        return variableService.prepareVariable(item, false);
    }
}
