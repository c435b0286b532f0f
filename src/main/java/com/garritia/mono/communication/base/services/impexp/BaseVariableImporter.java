/*
 * Imports one protocol's variables by reusing AbstractImporter's workbook import. It adds the
 * IMPORT_VARIABLES authority check and reports the VARIABLES format. Subclasses pass in the sheet
 * extractor, item saver and batch saver that the parent class uses for reading rows and saving
 * them.
 */
package com.garritia.mono.communication.base.services.impexp;

import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.base.model.Device;
import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.enums.ImportExportType;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;

public abstract class BaseVariableImporter<
        TConnection extends Connection<TDevice>,
        TDevice extends Device<TConnection, TFrame>,
        TFrame extends Frame<TDevice, TVariable>,
        TVariable extends Variable<TFrame, TDevice, TConnection>> extends AbstractImporter<TVariable> {

    public BaseVariableImporter(SheetExtractor<TVariable> sheetExtractor,
                                ItemSaver<TVariable> itemSaver,
                                BatchSaver<TVariable> batchSaver) {
        // The three collaborators go to the parent, which owns them; this class keeps no fields of
        // its own.
        super(sheetExtractor, itemSaver, batchSaver);
    }

    @Override
    @PreAuthorize("hasAuthority('IMPORT_VARIABLES')")
    public ImportResult importWorkbook(Workbook workbook, ZipFile zipArchive) {
        // The override exists so that the authority annotation applies. The import itself, with
        // its extraction and saving, is entirely the parent's.
        return super.importWorkbook(workbook, zipArchive);
    }

    @Override
    public ImportExportType getFormat() {
        // VARIABLES is the same format reported by ProtocolVariableImporter and
        // ProtocolExportService.
        return ImportExportType.VARIABLES;
    }
}
