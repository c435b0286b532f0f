/*
 * Turns one data row of the roles sheet into a new Role, using the header row to decide which
 * property each cell fills. Permission and menu cells each hold several names in one string; these
 * are split, and each name is looked up through the permission or menu service and attached to the
 * role. mapRow is the hook this class supplies to the base sheet extractor.
 */
package com.garritia.mono.user.importexport;

import com.garritia.mono.auth.model.AuthAttemptFilter;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.job.scheduler.JobExecutor;
import com.garritia.mono.menu.service.MenuService;
import com.garritia.mono.menu.model.Menu;
import com.garritia.mono.shared.util.StringHelper;
import com.garritia.mono.user.service.PermissionService;
import com.garritia.mono.user.model.Permission;
import com.garritia.mono.user.model.Role;

import java.util.zip.ZipFile;

import lombok.RequiredArgsConstructor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class RoleRowReader extends AbstractSheetExtractor<Role> {
    private final PermissionService permissionService;
    private final MenuService menuService;

    /**
     * Text that StringHelper.hasText rejects leaves the role's permissions untouched, and names
     * matching no permission are dropped without an error, so a misspelled name yields a role
     * without that permission instead of a failed row.
     */
    private void loadPermissions(Role role, String permissionNamesStr) {
        if (StringHelper.hasText(permissionNamesStr)) {
            // split treats its argument as a regular expression and drops trailing empty parts;
            // names are not trimmed, so surrounding spaces take part in the lookup.
            String[] permissionNames = permissionNamesStr.split(AuthAttemptFilter.m_lFa(""));
            for (String permissionName : permissionNames) {
                Permission permission = permissionService.getSpacePermissionByNameWithRoles(permissionName);
                if (permission != null) {
                    role.addPermission(permission);
                }
            }
        }
    }

    /**
     * Behaves like loadPermissions: blank text adds nothing, and menu names with no match are
     * skipped silently.
     */
    private void loadMenus(Role role, String menuNamesStr) {
        if (StringHelper.hasText(menuNamesStr)) {
            String[] menuNames = menuNamesStr.split(JobExecutor.m_Zo(""));
            for (String menuName : menuNames) {
                Menu menu = menuService.findSpaceMenuByNameWithRoles(menuName);
                if (menu != null) {
                    role.addMenu(menu);
                }
            }
        }
    }

    @Override
    protected Role mapRow(Row headerRow, Row dataRow, ZipFile zipFile) {
        Role role = new Role();

        // getLastCellNum is one past the last cell index, so every header column is visited; it
        // returns -1 for an empty header row, which skips the loop and yields an empty Role.
        // RETURN_BLANK_AS_NULL turns blank cells into null, so an empty cell leaves its property
        // unset.
        for (int i = 0; i < headerRow.getLastCellNum(); i++) {
            Cell headerCell = headerRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = dataRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            if (headerCell != null && valueCell != null) {
                // The header text of each column selects the role property it fills
                String header = headerCell.getStringCellValue();
                // Matching is exact and case-sensitive, only the first matching branch runs, and
                // unmatched headers are ignored; getStringCellValue throws on numeric cells, so
                // ids and names must be stored as text.
                if (header.equals(AuthAttemptFilter.m_lFa(""))) {
                    role.setId(valueCell.getStringCellValue());
                } else if (header.equals(JobExecutor.m_Zo(""))) {
                    role.setName(valueCell.getStringCellValue());
                } else if (header.equals(AuthAttemptFilter.m_lFa(""))) {
                    loadPermissions(role, valueCell.getStringCellValue());
                } else if (header.equals(JobExecutor.m_Zo(""))) {
                    loadMenus(role, valueCell.getStringCellValue());
                }
            }
        }

        return role;
    }
}
