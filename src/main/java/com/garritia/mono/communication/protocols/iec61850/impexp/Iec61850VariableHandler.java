/*
 * Spring bean that plugs IEC 61850 variables into the shared VariableImporter, typed over
 * connection, device, frame and variable. It only names the variable sheet. Extraction, per-row
 * saving, batch saving and the variable service are injected and passed straight to the base
 * class, which does the import work.
 */
package com.garritia.mono.communication.protocols.iec61850.impexp;

import com.garritia.mono.animation.model.EvalAnimationMessage;
import com.garritia.mono.communication.base.services.AbstractVariableService;
import com.garritia.mono.communication.base.services.imports.VariableImporter;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Connection;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Device;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Frame;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Variable;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class Iec61850VariableHandler extends VariableImporter<Iec61850Connection, Iec61850Device, Iec61850Frame, Iec61850Variable> {
    @Override
    public String getSheetName() {
        return EvalAnimationMessage.decodeString("");
    }

    /**
     * Spring fills all four parameters by type, so beans with these exact generic types for
     * Iec61850Variable must exist.
     */
    public Iec61850VariableHandler(ModelExtractor<Iec61850Variable> modelExtractor, ModelSaver<Iec61850Variable> modelSaver, BatchSaver<Iec61850Variable> batchSaver, AbstractVariableService<Iec61850Connection, Iec61850Device, Iec61850Frame, Iec61850Variable> variableService) {
        super(modelExtractor, modelSaver, batchSaver, variableService);
    }
}
