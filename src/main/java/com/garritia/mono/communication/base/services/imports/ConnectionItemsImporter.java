/*
 * Runs every protocol's connection sheet import against the same workbook and zip file and returns
 * one summed result. The handlers are injected as a list, each one for its own protocol. They run
 * in list order, one after another, and each result is merged into the running total. With no
 * handlers, the result has zero counts and an empty list.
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
 * Imports the connection sheets of every protocol.
 */
@Component
public class ConnectionItemsImporter implements SheetImporter {

    /**
     * Filled by constructor injection with every AbstractConnectionHandler bean; the list order
     * sets the import order.
     */
    private final List<AbstractConnectionHandler<?>> connectionImporters;

    public ConnectionItemsImporter(List<AbstractConnectionHandler<?>> connectionImporters) {
        this.connectionImporters = connectionImporters;
    }

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.CONNECTION_ITEMS;
    }

    @Override
    @PreAuthorize("hasAuthority('IMPORT_CONNECTION_ITEMS')")
    public ImportResult importFromWorkbook(Workbook workbook, ZipFile zipFile) {
        // Starts from zero counts and an empty list so the first combine has something to merge
        // into.
        ImportResult result = new ImportResult(0, 0, new ArrayList<>());
        for (AbstractConnectionHandler<?> importer : connectionImporters) {
            // combine returns the merged result, which is assigned back so each handler's outcome
            // is kept.
            result = result.combine(importer.importFromWorkbook(workbook, zipFile));
        }
        return result;
    }
}
