/*
 * Reads Permission records behind Spring Security method checks. The VIEW_SPACE_PERMISSIONS
 * methods use the space-scoped repository queries, and the VIEW_ALL_PERMISSIONS methods use the
 * unscoped findById and findAll. Each get method returns null when nothing is found, and each
 * require method turns that null into a NotFoundException. As a SpaceLifecycleHook, the service
 * deletes every permission that findAll returns when a space is deleted. The class-level
 * annotation makes every method run in a read-only transaction unless the method overrides it.
 */
package com.garritia.mono.user.service;

import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.space.lifecycle.SpaceLifecycleHook;
import com.garritia.mono.user.model.Permission;
import com.garritia.mono.user.repositories.PermissionRepository;

import java.util.Collection;
import java.util.List;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
public class PermissionService implements SpaceLifecycleHook {

    private final PermissionRepository permissionRepository;

    @PreAuthorize("hasAuthority('VIEW_SPACE_PERMISSIONS')")
    public Permission getSpacePermission(String permissionId) {
        return permissionRepository.findSpacePermission(permissionId).orElse(null);
    }

    @PreAuthorize("hasAuthority('VIEW_ALL_PERMISSIONS')")
    public Permission getPermission(String permissionId) {
        return permissionRepository.findById(permissionId).orElse(null);
    }

    /**
     * Takes the same authority as getSpacePermission, so it never accepts a caller that
     * getSpacePermission would reject.
     */
    @PreAuthorize("hasAuthority('VIEW_SPACE_PERMISSIONS')")
    public Permission requireSpacePermission(String permissionId) {
        Permission permission = getSpacePermission(permissionId);

        if (permission == null) {
            throw new NotFoundException("Permission not found with id of " + permissionId);
        }
        return permission;
    }

    @PreAuthorize("hasAuthority('VIEW_ALL_PERMISSIONS')")
    public Permission requirePermission(String permissionId) {
        Permission permission = getPermission(permissionId);

        if (permission == null) {
            throw new NotFoundException("Permission not found with id of " + permissionId);
        }
        return permission;
    }

    @PreAuthorize("hasAuthority('VIEW_SPACE_PERMISSIONS')")
    public Permission getSpacePermissionByNameWithRoles(String permissionName) {
        // Uses a dedicated repository query whose name says the permission's roles are loaded with
        // it; returns null when no space permission has this name.
        return permissionRepository.findSpacePermissionByNameWithRoles(permissionName).orElse(null);
    }

    @PreAuthorize("hasAuthority('VIEW_ALL_PERMISSIONS')")
    public Collection<Permission> getAllPermissions() {
        return permissionRepository.findAll();
    }

    @PreAuthorize("hasAuthority('VIEW_SPACE_PERMISSIONS')")
    public Collection<Permission> getSpacePermissions() {
        return permissionRepository.findSpacePermissions();
    }

    @Override
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_ANY_PERMISSION')")
    public void onSpaceDelete() {
        List<Permission> permissions = permissionRepository.findAll();

        // When findAll returns nothing, the method ends without making a delete call.
        if (!permissions.isEmpty()) {
            permissionRepository.deleteAll(permissions);
        }
    }

    @Override
    public int getOrder() {
        return 510;
    }

    public PermissionService(PermissionRepository permissionRepository) {
        this.permissionRepository = permissionRepository;
    }
}
