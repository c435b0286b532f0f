/*
 * Builds a new User from one data row of the users sheet, matching each header cell to the user
 * property its column fills. The roles cell lists several role names; these are split, trimmed and
 * looked up by name through the role service, and the roles found replace the user's role set.
 * mapRow is the hook this class supplies to the base sheet extractor.
 */
package com.garritia.mono.user.importexport;

import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.job.model.Job;
import com.garritia.mono.search.restcontrollers.SearchController;
import com.garritia.mono.shared.util.StringHelper;
import com.garritia.mono.user.service.RoleService;
import com.garritia.mono.user.model.Role;
import com.garritia.mono.user.model.User;

import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipFile;

import lombok.RequiredArgsConstructor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class UserRowReader extends AbstractSheetExtractor<User> {
    private final RoleService roleService;

    /**
     * Text that StringHelper.hasText rejects leaves the user's roles untouched; otherwise the user
     * gets a new set holding only the roles found, so unknown names are dropped and a cell naming
     * no existing role yields an empty set.
     */
    private void loadRoles(User user, String roleNamesStr) {
        if (StringHelper.hasText(roleNamesStr)) {
            Set<Role> roles = new HashSet<>();
            String[] roleNames = roleNamesStr.split(SearchController.m_oE(""));
            for (String roleName : roleNames) {
                // Trimming lets a name typed with a space after the separator still match, and
                // parts left empty after trimming are skipped without a lookup.
                roleName = roleName.trim();
                if (StringHelper.hasText(roleName)) {
                    Role role = roleService.findRoleByName(roleName);
                    if (role != null) {
                        roles.add(role);
                    }
                }
            }
            user.setRoles(roles);
        }
    }

    @Override
    protected User mapRow(Row headerRow, Row dataRow, ZipFile zipFile) {
        User user = new User();

        // Same walk as in RoleRowReader: blank or missing cells are null and leave the property
        // unset, and an empty header row yields an empty User.
        for (int i = 0; i < headerRow.getLastCellNum(); i++) {
            Cell headerCell = headerRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = dataRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            if (headerCell != null && valueCell != null) {
                // The header text of each column selects the user property it fills
                String header = headerCell.getStringCellValue();
                // Only the first matching branch runs, and the text getters throw on numeric
                // cells, so ids and phone numbers must be stored as text.
                if (header.equals(Job.m_Vm(""))) {
                    user.setId(valueCell.getStringCellValue());
                } else if (header.equals(SearchController.m_oE(""))) {
                    user.setUsername(valueCell.getStringCellValue());
                } else if (header.equals(Job.m_Vm(""))) {
                    user.setEmail(valueCell.getStringCellValue());
                } else if (header.equals(SearchController.m_oE(""))) {
                    user.setPhone(valueCell.getStringCellValue());
                } else if (header.equals(Job.m_Vm(""))) {
                    // This column must hold a real boolean cell; getBooleanCellValue throws when
                    // the cell holds the word true as text.
                    user.setRequirePasswordReset(valueCell.getBooleanCellValue());
                } else if (header.equals("")) {
                    loadRoles(user, valueCell.getStringCellValue());
                }
            }
        }
        return user;
    }
}
