/*
 * Saves one variable at a time through Iec61850VariableService and returns its result.
 */
package com.garritia.mono.communication.protocols.iec61850.importer;

import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Variable;
import com.garritia.mono.communication.protocols.iec61850.services.Iec61850VariableService;
import com.garritia.mono.impexp.excel.ItemSaver;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class Iec61850VariableImporter implements ItemSaver<Iec61850Variable> {

    private final Iec61850VariableService iec61850VariableService;

    @Override
    public Iec61850Variable save(Iec61850Variable item) {
        // Passes false, as the other IEC 61850 item savers do.
        return iec61850VariableService.saveVariable(item, false);
    }
}
