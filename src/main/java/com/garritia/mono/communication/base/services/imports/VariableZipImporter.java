/*
 * Runs every protocol's variable sheet import against the same workbook and zip file and returns
 * one summed result. The importers come as an injected list and run in its order, one after
 * another. Their results are merged one by one. With no importers, the result has zero counts and
 * an empty list.
 */
package com.garritia.mono.communication.base.services.imports;

import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.rowimport.SheetImporter;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

/**
 * Imports the variable sheets of every protocol.
 */
@Component
public class VariableZipImporter implements SheetImporter {

    /**
     * Filled by constructor injection with every VariableImporter bean; the list order decides
     * which protocol's sheet is imported first.
     */
    private final List<VariableImporter<?, ?, ?, ?>> variableImporters;

    public VariableZipImporter(List<VariableImporter<?, ?, ?, ?>> variableImporters) {
        this.variableImporters = variableImporters;
    }

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.VARIABLES;
    }

    @Override
    @PreAuthorize("hasAuthority('IMPORT_VARIABLES')")
    public ImportResult importFromWorkbook(Workbook workbook, ZipFile zipFile) {
        // An empty starting result, so the loop can combine without a special case for the first
        // importer.
        ImportResult result = new ImportResult(0, 0, new ArrayList<>());
        for (VariableImporter<?, ?, ?, ?> importer : variableImporters) {
            // The value combine returns is assigned back, so each importer's outcome adds to the
            // total.
            result = result.combine(importer.importFromWorkbook(workbook, zipFile));
        }
        return result;
    }
}
