/*
 * Batch writer for imported roles: each list handed to saveBatch goes straight to
 * RoleService.saveSpaceRoles in one call, with no filtering, splitting or per-item handling here.
 */
package com.garritia.mono.user.roleexchange;

import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.user.model.Role;
import com.garritia.mono.user.service.RoleService;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Saves roles in batch manner through {@link RoleService}.
 */
@Component
public class RoleBatchSaver implements BatchSaver<Role> {

    private final RoleService roleService;

    public RoleBatchSaver(RoleService roleService) {
        this.roleService = roleService;
    }

    /** {@inheritDoc} */
    @Override
    public void saveBatch(List<Role> batch) {
        // The whole list is passed at once, so how large a batch is depends entirely on the
        // caller.
        roleService.saveSpaceRoles(batch);
    }
}
