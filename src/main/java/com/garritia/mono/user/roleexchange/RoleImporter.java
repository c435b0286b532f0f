/*
 * Imports roles from the sheet named Roles by reusing the generic sheet-import flow of
 * AbstractSheetImporter. That flow receives the row extractor, single-item saver and batch saver
 * through the constructor. importFromWorkbook only adds the IMPORT_SPACE_ROLES authority check
 * before delegating to the parent. getCheckType and getSheetName tell the shared flow which type
 * and which sheet this importer handles.
 */
package com.garritia.mono.user.roleexchange;

import com.garritia.mono.impexp.enums.ImpExpType;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.user.model.Role;
import com.garritia.mono.user.service.RoleService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

/**
 * The {@link RoleImporter} imports roles from the sheet named {@link #sheetName} of the given workbook.
 */
@Component
public class RoleImporter extends AbstractSheetImporter<Role> {

    private final RoleService roleService;
    private static final String sheetName = "Roles";

    public RoleImporter(ModelExtractor<Role> modelExtractor, ModelSaver<Role> modelSaver, BatchSaver<Role> batchSaver, RoleService roleService) {
        super(modelExtractor, modelSaver, batchSaver);
        this.roleService = roleService;
    }

    /** {@inheritDoc} */
    @Override
    public ImpExpType getCheckType() {
        return ImpExpType.ROLES;
    }

    /** {@inheritDoc} */
    @Override
    public String getSheetName() {
        return sheetName;
    }

    /** {@inheritDoc} */
    @Override
    @PreAuthorize("hasAuthority('IMPORT_SPACE_ROLES')")
    public ImportResult importFromWorkbook(Workbook workbook, ZipFile zipFile) {
        // Overridden only so the PreAuthorize annotation applies; the import work itself is done
        // by the parent class.
        return super.importFromWorkbook(workbook, zipFile);
    }

    @Override
    protected void saveRole(Role role){
        // Hands the role to RoleService.prepareRole rather than saving it here, so whatever
        // preparation means is defined by the service.
        roleService.prepareRole(role);
    }
}
