/*
 * Binds the generic VariableImporter to the local connection, device, frame and variable types.
 * The base class does the import work with the extractor, savers and LocalVariableService given
 * here, and this class only names the sheet.
 */
package com.garritia.mono.communication.protocols.local.excel;

import com.garritia.mono.communication.base.services.imports.VariableImporter;
import com.garritia.mono.communication.protocols.local.model.LocalConnection;
import com.garritia.mono.communication.protocols.local.model.LocalDevice;
import com.garritia.mono.communication.protocols.local.model.LocalFrame;
import com.garritia.mono.communication.protocols.local.model.LocalVariable;
import com.garritia.mono.communication.protocols.local.service.LocalVariableService;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.search.services.SearchService;

import org.springframework.stereotype.Component;

@Component
public class LocalVariableImporter extends VariableImporter<LocalConnection, LocalDevice, LocalFrame, LocalVariable> {

    /**
     * Spring chooses the extractor and both savers by their LocalVariable type argument.
     */
    public LocalVariableImporter(ModelExtractor<LocalVariable> modelExtractor, ModelSaver<LocalVariable> modelSaver, BatchSaver<LocalVariable> batchSaver, LocalVariableService variableService) {
        super(modelExtractor, modelSaver, batchSaver, variableService);
    }

    @Override
    public String getSheetName() {
        // The sheet name is computed by a static helper on every call.
        return SearchService.xorDecode("");
    }

}
