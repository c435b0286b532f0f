/*
 * Binds the generic VariableImporter to the S7 model types and names the sheet it reads. Spring
 * supplies the four collaborators: a row extractor, a single-item saver, a batch saver and the
 * variable service. The constructor passes them to the base importer in that order. All the import
 * logic sits in VariableImporter, and this class adds only the sheet name.
 */
package com.garritia.mono.communication.protocols.s7.excel;

import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueList;
import com.garritia.mono.communication.base.services.AbstractVariableService;
import com.garritia.mono.communication.base.services.imports.VariableImporter;
import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.communication.protocols.s7.model.S7Device;
import com.garritia.mono.communication.protocols.s7.model.S7Frame;
import com.garritia.mono.communication.protocols.s7.model.S7Variable;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class S7VariableSheetImporter extends
    VariableImporter<S7Connection, S7Device, S7Frame, S7Variable> {

    /**
     * The collaborators are matched by generic type, so Spring must find exactly one bean for each
     * S7 parameterization or it cannot create this one.
     */
    public S7VariableSheetImporter(
        ModelExtractor<S7Variable> variableRowImporter,
        ModelSaver<S7Variable> variableImporter,
        BatchSaver<S7Variable> variableListImporter,
        AbstractVariableService<S7Connection, S7Device, S7Frame, S7Variable> variableService) {
        super(variableRowImporter, variableImporter, variableListImporter, variableService);
    }

    /**
     * The name of the sheet in the imported workbook that holds S7 variable rows.
     */
    @Override
    public String getSheetName() {
        return LoggedVariableValueList.unscrambleText("");
    }
}
