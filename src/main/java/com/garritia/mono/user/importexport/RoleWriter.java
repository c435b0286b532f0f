/*
 * Saves a whole batch of imported roles with one call to the role service's upsertAll, the batch
 * counterpart of RoleProcessor's single upsert; nothing is returned, so this path gives no
 * per-item result.
 */
package com.garritia.mono.user.importexport;

import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.user.service.RoleService;
import com.garritia.mono.user.model.Role;

import java.util.List;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class RoleWriter implements BatchSaver<Role> {
    private final RoleService roleService;

    @Override
    public void saveAll(List<Role> items) {
        roleService.upsertAll(items);
    }
}
