/*
 * Variable import for S7 devices: BaseVariableImporter receives a reader, a per-item preprocessor
 * and a batch writer for S7Variable, and this class adds only the name of the sheet it reads.
 */
package com.garritia.mono.communication.protocols.s7.impexp;

import com.garritia.mono.communication.base.services.impexp.BaseVariableImporter;
import com.garritia.mono.communication.base.template.model.DeviceGenerationRequest;
import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.communication.protocols.s7.model.S7Device;
import com.garritia.mono.communication.protocols.s7.model.S7Frame;
import com.garritia.mono.communication.protocols.s7.model.S7Variable;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.stereotype.Component;

@Component
public class S7DeviceGenerator extends BaseVariableImporter<S7Connection, S7Device, S7Frame, S7Variable> {
    @Override
    public String getSheetName() {
        return DeviceGenerationRequest.decodeText("");
    }

    /**
     * Spring fills each parameter by its generic type, and S7VariableWriter is the
     * BatchSaver<S7Variable> in this package. A second bean of the same type would make that
     * choice ambiguous.
     */
    public S7DeviceGenerator(SheetExtractor<S7Variable> variableReader,
                             ItemSaver<S7Variable> variablePreprocessor,
                             BatchSaver<S7Variable> variableWriter) {
        super(variableReader, variablePreprocessor, variableWriter);
    }
}
