/*
 * Imports variables from a workbook by reusing the AbstractSheetImporter flow with the extractor,
 * saver and batch saver given at construction. The prepareItem hook is filled with validation by
 * the variable service. The import entry point adds an authority check, and the importer reports
 * its type as VARIABLE.
 */
package com.garritia.mono.communication.base.services.imports;

import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.base.model.Device;
import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.services.AbstractVariableService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;

public abstract class VariableImporter<TConnection extends Connection<TDevice>,
        TDevice extends Device<TConnection, TFrame>,
        TFrame extends Frame<TDevice, TVariable>,
        TVariable extends Variable<TFrame, TDevice, TConnection>>
        extends AbstractSheetImporter<TVariable> {

    /**
     * Within this class it is used only to validate each item in prepareItem.
     */
    protected final AbstractVariableService<TConnection, TDevice, TFrame, TVariable> deviceService;

    public VariableImporter(ModelExtractor<TVariable> modelExtractor,
                            ModelSaver<TVariable> modelSaver,
                            BatchSaver<TVariable> batchSaver,
                            AbstractVariableService<TConnection, TDevice, TFrame, TVariable> deviceService) {
        super(modelExtractor, modelSaver, batchSaver);
        this.deviceService = deviceService;
    }

    /**
     * Overrides only to attach the IMPORT_VARIABLES check; all import work stays in the
     * superclass.
     */
    @Override
    @PreAuthorize("hasAuthority('IMPORT_VARIABLES')")
    public ImportResult importFromWorkbook(Workbook workbook, ZipFile zipFile) {
        return super.importFromWorkbook(workbook, zipFile);
    }

    @Override
    public ImportExportType getCheckType() {
        // Identifies this importer to the import framework as handling variables.
        return ImportExportType.VARIABLE;
    }

    @Override
    protected void prepareItem(TVariable variable) {
        // Any exception from validateVariable is not caught here and leaves this hook.
        deviceService.validateVariable(variable);
    }
}
