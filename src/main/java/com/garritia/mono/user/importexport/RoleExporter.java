/*
 * Writes all roles from the role service into one worksheet of an export workbook through the
 * shared sheet writer. A static map pairs each column header with a function that pulls that
 * column's value from a Role. ImmutableMap keeps insertion order, so the column order handed to
 * the writer follows the builder calls. The component reports the ROLES format, and exporting
 * requires the EXPORT_SPACE_ROLES authority.
 */
package com.garritia.mono.user.importexport;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.chat.restcontrollers.ChatController;
import com.garritia.mono.impexp.excel.Exporter;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.menu.model.Menu;
import com.garritia.mono.project.model.ProjectStatus;
import com.garritia.mono.shared.util.ExcelUtils;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.user.service.RoleService;
import com.garritia.mono.user.model.Permission;
import com.garritia.mono.user.model.Role;

import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.zip.ZipOutputStream;

import lombok.RequiredArgsConstructor;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class RoleExporter implements Exporter {
    private final RoleService roleService;

    /**
     * Must equal RoleImporter's sheet name so an exported workbook can be imported back.
     */
    private static final String sheetName = "Roles";

    /**
     * Permissions and menus are flattened into one text cell by joining their names with a
     * separator, so a role with permissions A and B gets A, the separator, then B; RoleRowReader
     * splits these cells again on import.
     */
    private static final Map<String, Function<Role, Object>> columns = ImmutableMap.<String, Function<Role, Object>>builder()
            .put(ProjectStatus.m_VK(""), BaseModel::getId)
            .put(ChatController.m_rFa(""), Role::getName)
            .put(ProjectStatus.m_VK(""), role -> role.getPermissions().stream().map(Permission::getName).collect(Collectors.joining(ChatController.m_rFa(""))))
            .put(ChatController.m_rFa(""), role -> role.getMenus().stream().map(Menu::getName).collect(Collectors.joining(ProjectStatus.m_VK(""))))
            .build();

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.ROLES;
    }

    @Override
    @PreAuthorize("hasAuthority('EXPORT_SPACE_ROLES')")
    public void exportWorkbook(ZipOutputStream zOStream, Workbook workbook, String locale, boolean isBundle) {
        // All roles are fetched in one call and held in memory while the sheet is written, and
        // isBundle is passed to the writer unchanged.
        ExcelUtils.writeExcelSheet(workbook, sheetName, roleService.findAllRoles(), columns, isBundle);
    }
}
