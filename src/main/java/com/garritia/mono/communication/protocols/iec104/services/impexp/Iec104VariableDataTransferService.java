/*
 * Registers the IEC 104 variable sheet with the shared VariableImporter. The constructor forwards
 * the extractor, the single-item saver, the batch saver and the Iec104-typed variable service
 * unchanged. The only behaviour this class adds is the sheet name.
 */
package com.garritia.mono.communication.protocols.iec104.services.impexp;

import com.garritia.mono.communication.base.services.AbstractVariableService;
import com.garritia.mono.communication.base.services.imports.VariableImporter;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.search.repositories.SearchRepository;

import org.springframework.stereotype.Component;

@Component
public class Iec104VariableDataTransferService extends VariableImporter<Iec104Connection, Iec104Device,
        Iec104Frame, Iec104Variable> {

    /**
     * Spring injects all four collaborators through this constructor. variableService is declared
     * as the generic AbstractVariableService, so Spring matches it by its Iec104 type arguments.
     */
    public Iec104VariableDataTransferService(ModelExtractor<Iec104Variable> modelExtractor,
                                                ModelSaver<Iec104Variable> modelSaver,
                                                BatchSaver<Iec104Variable> batchSaver,
                                                AbstractVariableService<Iec104Connection, Iec104Device, Iec104Frame, Iec104Variable> variableService) {
        super(modelExtractor, modelSaver, batchSaver, variableService);
    }

    @Override
    public String getSheetName() {
        return SearchRepository.xorDecode("");
    }
}
