/*
 * Saves one imported role by passing it to the role service's upsert and returning the role that
 * call gives back.
 */
package com.garritia.mono.user.importexport;

import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.user.service.RoleService;
import com.garritia.mono.user.model.Role;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class RoleProcessor implements ItemSaver<Role> {
    private final RoleService roleService;

    @Override
    public Role save(Role role) {
        return roleService.upsert(role);
    }
}
