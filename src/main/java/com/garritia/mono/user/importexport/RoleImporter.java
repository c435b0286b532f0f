/*
 * Plugs role import into the shared importer base by naming the ROLES format and the Roles sheet
 * and supplying the row extractor, single-item saver and batch saver that the base class uses. The
 * import itself runs in the inherited importWorkbook, which this class overrides only to require
 * the IMPORT_SPACE_ROLES authority.
 */
package com.garritia.mono.user.importexport;

import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.user.model.Role;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
public class RoleImporter extends AbstractImporter<Role> {
    private static final String sheetName = "Roles";

    /**
     * Spring injects the Role-typed collaborators, which RoleRowReader, RoleProcessor and
     * RoleWriter implement in this package.
     */
    public RoleImporter(SheetExtractor<Role> sheetExtractor, ItemSaver<Role> itemSaver, BatchSaver<Role> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.ROLES;
    }

    @Override
    public String getSheetName() {
        return sheetName;
    }

    @Override
    @PreAuthorize("hasAuthority('IMPORT_SPACE_ROLES')")
    public ImportResult importWorkbook(Workbook workbook, ZipFile zipFile) {
        // Delegates unchanged, so the authority check runs before any sheet is read.
        return super.importWorkbook(workbook, zipFile);
    }
}
