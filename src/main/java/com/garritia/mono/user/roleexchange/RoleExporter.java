/*
 * Exports every space role as one worksheet row during a workbook export. exportWorkbook fetches
 * roles from RoleService.getAllSpaceRoles and hands them, with the fixed column map, to
 * ExcelUtils.writeSheet, which fills the sheet. The zip stream and folder root arguments are not
 * used here. Spring method security gates the export behind the EXPORT_SPACE_ROLES authority, and
 * getExportSettings tags this exporter with the ROLES type.
 */
package com.garritia.mono.user.roleexchange;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.config.BrokerProperties;
import com.garritia.mono.impexp.enums.ImpExpType;
import com.garritia.mono.impexp.rowimport.WorkbookExporter;
import com.garritia.mono.menu.model.Menu;
import com.garritia.mono.script.services.GlobalObjectService;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.shared.util.ExcelUtils;
import com.garritia.mono.user.model.Permission;
import com.garritia.mono.user.model.Role;
import com.garritia.mono.user.service.RoleService;

import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

/**
 * Writes all roles into a sheet named {@link #sheetName} of the given workbook.
 * Populates the sheet by {@link #columnGetters}.
 */
@Component
public class RoleExporter implements WorkbookExporter {

    private final RoleService roleService;
    private static final String sheetName = "Roles";
    /**
     * Maps each column header to the function that extracts its value, kept in insertion order by
     * ImmutableMap. The columns are the id, the name, then permission names and menu names, each
     * list joined into one cell with a decoded separator. Headers and separators come from
     * decodeString calls rather than literals.
     */
    private static final Map<String, Function<Role, Object>> columnGetters = ImmutableMap

            .<String, Function<Role, Object>>builder()
            .put(GlobalObjectService.decodeString(""), BaseModel::getId)
            .put(BrokerProperties.decodeString(""), Role::getName)
            .put(GlobalObjectService.decodeString(""), role -> role.getPermissions().stream()
                    .map(Permission::getName).collect(Collectors.joining(BrokerProperties.decodeString(""))))
            .put(BrokerProperties.decodeString(""), role -> role.getMenus().stream()
                    .map(Menu::getName).collect(Collectors.joining(GlobalObjectService.decodeString("")))).build();

    public RoleExporter(RoleService roleService) {
        this.roleService = roleService;
    }

    /** {@inheritDoc} */
    @Override
    @PreAuthorize("hasAuthority('EXPORT_SPACE_ROLES')")
    public void exportWorkbook(ZipOutputStream outputStream, Workbook workbook, String folderRoot, boolean exportData) {
        // exportData is forwarded unchanged, and how it affects the sheet is decided inside
        // writeSheet.
        ExcelUtils.writeSheet(workbook, sheetName, roleService.getAllSpaceRoles(), columnGetters, exportData);
    }

    /** {@inheritDoc} */
    @Override
    public ImpExpType getExportSettings() {
        return ImpExpType.ROLES;
    }
}
