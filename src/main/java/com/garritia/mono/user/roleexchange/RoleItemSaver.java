/*
 * Single-item writer for imported roles: save passes each role unchanged to
 * RoleService.saveSpaceRole, alongside the batch path in RoleBatchSaver, which uses
 * saveSpaceRoles.
 */
package com.garritia.mono.user.roleexchange;

import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.user.model.Role;
import com.garritia.mono.user.service.RoleService;

import org.springframework.stereotype.Component;

/**
 * Saves single roles through {@link RoleService}.
 */
@Component
public class RoleItemSaver implements ModelSaver<Role> {

    private final RoleService roleService;

    public RoleItemSaver(RoleService roleService) {
        this.roleService = roleService;
    }

    /** {@inheritDoc} */
    @Override
    public void save(Role role) {
        roleService.saveSpaceRole(role);
    }
}
