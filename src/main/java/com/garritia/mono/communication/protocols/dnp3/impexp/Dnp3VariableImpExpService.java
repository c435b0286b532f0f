/*
 * Imports the DNP3 variable sheet by binding the generic VariableImporter to the four DNP3 model
 * types and supplying the sheet name. Row extraction, saving and batching come from the injected
 * collaborators.
 */
package com.garritia.mono.communication.protocols.dnp3.impexp;

import com.garritia.mono.communication.base.services.AbstractVariableService;
import com.garritia.mono.communication.base.services.imports.VariableImporter;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Variable;
import com.garritia.mono.datasource.sql.model.metadata.ColumnMetadata;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

/**
 * Dnp3 implementation of {@link VariableImporter}
 *
 */
@Component
public class Dnp3VariableImpExpService  extends
        VariableImporter<Dnp3Connection, Dnp3Device, Dnp3Frame, Dnp3Variable> {


    /**
     * Replaces the parent's sheet name with the DNP3 one.
     */
    @Override
    public String getSheetName() {
        return ColumnMetadata.decodeString("");
    }

    /**
     * All four collaborators are passed straight to the parent unchanged. The variable service is
     * typed to the DNP3 connection, device, frame and variable classes, so Spring injects the DNP3
     * variant.
     */
    public Dnp3VariableImpExpService(ModelExtractor<Dnp3Variable> modelExtractor,
                                    ModelSaver<Dnp3Variable> modelSaver,
                                    BatchSaver<Dnp3Variable> batchSaver,
                                    AbstractVariableService<Dnp3Connection, Dnp3Device, Dnp3Frame, Dnp3Variable> variableService) {
        super(modelExtractor, modelSaver, batchSaver, variableService);
    }
}
