/*
 * Builds a Role from one sheet row by matching each column against the header row, where the
 * header text decides whether the cell sets the id, the name, the permissions or the menus.
 * Permission and menu cells hold several names joined by a separator. Each name is looked up
 * through PermissionService or MenuService and attached only if found. Unknown headers, blank
 * header cells and blank data cells are skipped, so a row with none of the expected columns yields
 * an empty Role.
 */
package com.garritia.mono.user.roleexchange;

import com.garritia.mono.impexp.util.StringDecoder;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.menu.model.Menu;
import com.garritia.mono.menu.service.MenuService;
import com.garritia.mono.settings.restcontrollers.BroadcastSettingsController;
import com.garritia.mono.shared.util.TextUtils;
import com.garritia.mono.user.model.Permission;
import com.garritia.mono.user.model.Role;
import com.garritia.mono.user.service.PermissionService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

/**
 * Converts {@link Row}s to role objects. Looks up permissions and menus by name in
 * {@link PermissionService} and {@link MenuService}.
 */
@Component
public class RoleRowParser extends AbstractSheetExtractor<Role> {

    private final PermissionService permissionService;
    private final MenuService menuService;

    public RoleRowParser(PermissionService permissionService,
            MenuService menuService) {
        this.permissionService = permissionService;
        this.menuService = menuService;
    }

    /** {@inheritDoc} */
    @Override
    protected Role parseRow(Row headerRow, Row row, ZipFile zipFile) {
        Role role = new Role();
        // getLastCellNum is one past the last header index, so the loop covers every header column
        // and ignores data cells beyond it; for a header row with no cells it returns -1 and the
        // loop does not run.
        for (int i = 0; i < headerRow.getLastCellNum(); ++i) {
            Cell fieldCell = headerRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell roleCell = row.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            if (fieldCell != null && roleCell != null) {
                // Both cells are read as strings, so a numeric header or data cell makes
                // getStringCellValue throw instead of being converted.
                String field = fieldCell.getStringCellValue();
                if (field.equals(StringDecoder.decodeString(""))) {
                    role.setId(roleCell.getStringCellValue());
                } else if (field.equals(BroadcastSettingsController.decodeString(""))) {
                    role.setName(roleCell.getStringCellValue());
                } else if (field.equals(StringDecoder.decodeString(""))) {
                    assignPermissions(role, roleCell.getStringCellValue());
                } else if (field.equals(BroadcastSettingsController.decodeString(""))) {
                    assignMenus(role, roleCell.getStringCellValue());
                }
            }
        }

        return role;
    }

    private void assignPermissions(Role role, String permissions) {
        if (TextUtils.hasText(permissions)) {
            for (String permission : permissions
                    .split(StringDecoder.decodeString(""))) {
                Permission p = permissionService
                        .findPermissionByName(permission);
                // Names with no matching permission are dropped silently, so a misspelled name
                // leaves the role without that permission and reports no error.
                if (p != null) {
                    role.addPermission(p);
                }
            }
        }
    }

    private void assignMenus(Role role, String menus) {
        if (TextUtils.hasText(menus)) {
            for (String menu : menus.split(BroadcastSettingsController.decodeString(""))) {
                Menu m = menuService.findSpaceMenuByNameWithRoles(menu);
                // As with permissions, menu names that find no space menu are skipped without any
                // error.
                if (m != null) {
                    role.addMenu(m);
                }
            }
        }
    }
}
