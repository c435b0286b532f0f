/*
 * Sets up the local variable import on the generic variable importer, typed by the local
 * connection, device, frame and variable models; it supplies the sheet name and forwards a reader,
 * a preparer and a batch saver to the base.
 */
package com.garritia.mono.communication.protocols.local.impexp;

import com.garritia.mono.communication.base.services.impexp.BaseVariableImporter;
import com.garritia.mono.communication.protocols.local.model.LocalConnection;
import com.garritia.mono.communication.protocols.local.model.LocalDevice;
import com.garritia.mono.communication.protocols.local.model.LocalFrame;
import com.garritia.mono.communication.protocols.local.model.LocalVariable;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.script.model.ScriptApiCallDto;

import org.springframework.stereotype.Component;

/**
 * <p>LocalVariableImportService class.</p>
 *
 */
@Component
public class LocalVariableImportService extends
        BaseVariableImporter<LocalConnection, LocalDevice, LocalFrame, LocalVariable> {

    /** {@inheritDoc} */
    @Override
    public String getSheetName() {
        // The sheet name is decoded from a stored constant; this class does not override
        // getFormat, so the format comes from BaseVariableImporter or a class above it.
        return ScriptApiCallDto.decodeText("");
    }

    /**
     * <p>Constructor for LocalVariableImportService.</p>
     *
     * @param excelReader a {@link com.garritia.mono.impexp.excel.SheetExtractor} object.
     * @param preparer a {@link com.garritia.mono.impexp.excel.ItemSaver} object.
     * @param variableSaver a {@link com.garritia.mono.impexp.excel.BatchSaver} object.
     */
    public LocalVariableImportService(
            SheetExtractor<LocalVariable> excelReader,
            ItemSaver<LocalVariable> preparer, BatchSaver<LocalVariable> variableSaver) {
        // Candidates matched by type include LocalVariablePreparer and LocalVariableSaver.
        super(excelReader, preparer, variableSaver);

    }

}
