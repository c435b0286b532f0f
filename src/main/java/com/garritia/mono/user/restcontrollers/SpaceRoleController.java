/*
 * Handles space-scoped role requests under /api/space/roles by passing path variables and bodies
 * to a RoleService and returning its results, with menus wrapped as MenuDto. It extends
 * ImportExportController, handing the base the import/export service and a type set that holds
 * only ROLE. Creating endpoints answer 201 with a Location URI expanded from the new ids, and
 * update, delete and removals answer 204.
 */
package com.garritia.mono.user.restcontrollers;

import com.garritia.mono.auth.security.AuthSecuritySupport;
import com.garritia.mono.impexp.restcontrollers.ImportExportController;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.importer.ImportExportService;
import com.garritia.mono.menu.model.Menu;
import com.garritia.mono.menu.model.MenuDto;
import com.garritia.mono.script.model.ScriptDto;
import com.garritia.mono.user.service.RoleService;
import com.garritia.mono.user.model.Permission;
import com.garritia.mono.user.model.Role;

import java.net.URI;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.util.UriComponentsBuilder;

@RestController
@RequestMapping("/api/space/roles")
public class SpaceRoleController extends ImportExportController {
    /**
     * This field is final and set only in the constructor, after the super call.
     */
    private final RoleService spaceRoleService;

    @PostMapping("/{roleId}/permissions")
    public ResponseEntity<Permission> grantSpacePermissionToRole(@PathVariable String roleId, @RequestBody String permissionId, UriComponentsBuilder uriBuilder) {
        Permission permission = spaceRoleService.addPermissionToRole(roleId, permissionId);
        // The template is expanded with roleId first and permissionId second.
        URI uri = uriBuilder.path(ScriptDto.decodePath("")).buildAndExpand(roleId, permissionId).toUri();
        return ResponseEntity.created(uri).body(permission);
    }

    @GetMapping("/{roleId}/permissions/{permissionId}")
    public Permission getSpaceRolePermission(@PathVariable String roleId, @PathVariable String permissionId) {
        return spaceRoleService.getPermission(roleId, permissionId);
    }

    @GetMapping("/{roleId}/menus/{menuId}")
    public MenuDto getSpaceRoleMenu(@PathVariable String roleId, @PathVariable String menuId) {
        return new MenuDto(spaceRoleService.getMenu(roleId, menuId));
    }

    @PostMapping
    public ResponseEntity<Role> createSpaceRole(@RequestBody Role role, UriComponentsBuilder uriBuilder) {
        role = spaceRoleService.createRole(role);
        // The URI is expanded with the id of the role the service returned, which exists only once
        // creation has happened.
        URI uri = uriBuilder.path(AuthSecuritySupport.unscramble("")).buildAndExpand(role.getId()).toUri();
        return ResponseEntity.created(uri).body(role);
    }

    @DeleteMapping("/{roleId}/menus/{menuId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void removeSpaceMenuFromRole(@PathVariable String roleId, @PathVariable String menuId) {
        spaceRoleService.removeMenuFromRole(roleId, menuId);
    }

    /**
     * The constructor is written by hand because the superclass needs the import/export service
     * plus an EnumSet limited to ROLE, and super must run before the field is assigned.
     */
    public SpaceRoleController(RoleService roleService, ImportExportService importExportService) {
        super(importExportService, EnumSet.of(ImportExportType.ROLE));
        this.spaceRoleService = roleService;
    }

    @PostMapping("/{roleId}/permissions/multi")
    public Collection<Permission> grantSpacePermissionsToRole(@PathVariable String roleId, @RequestBody List<String> permissionIds) {
        // 2 & 5 evaluates to 0, so a zero-length array is passed and toArray allocates one sized
        // to the list.
        return spaceRoleService.addPermissionsToRole(roleId, permissionIds.toArray(new String[2 & 5]));
    }

    @DeleteMapping("/{roleId}/permissions/{permissionId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void revokeSpacePermissionFromRole(@PathVariable String roleId, @PathVariable String permissionId) {
        spaceRoleService.removePermissionFromRole(roleId, permissionId);
    }

    @GetMapping("/{roleId}")
    public Role getSpaceRole(@PathVariable String roleId) {
        return spaceRoleService.getRole(roleId);
    }

    @PostMapping("/{roleId}/menus")
    public ResponseEntity<MenuDto> addSpaceMenuToRole(@PathVariable String roleId, @RequestBody String menuId, UriComponentsBuilder uriBuilder) {
        Menu menu = spaceRoleService.addMenuToRole(roleId, menuId);
        // The template is expanded with roleId first and menuId second.
        URI uri = uriBuilder.path(AuthSecuritySupport.unscramble("")).buildAndExpand(roleId, menuId).toUri();
        return ResponseEntity.created(uri).body(new MenuDto(menu));
    }

    @GetMapping
    public Collection<Role> getSpaceRoles() {
        return spaceRoleService.findAllRoles();
    }

    @GetMapping("/{roleId}/menus")
    public Collection<MenuDto> getSpaceRoleMenus(@PathVariable String roleId) {
        return spaceRoleService.getRoleMenus(roleId).stream().map(MenuDto::new).collect(Collectors.toList());
    }


    @GetMapping("/{roleId}/permissions")
    public Collection<Permission> getSpaceRolePermissions(@PathVariable String roleId) {
        return spaceRoleService.getRolePermissions(roleId);
    }

    @DeleteMapping("/{roleId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteSpaceRole(@PathVariable String roleId) {
        spaceRoleService.deleteRole(roleId);
    }

    @PutMapping("/{roleId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateSpaceRole(@PathVariable String roleId, @RequestBody Role role) {
        spaceRoleService.updateRole(roleId, role);
    }

    @PostMapping("/{roleId}/menus/multi")
    public Collection<MenuDto> addSpaceMenusToRole(@PathVariable String roleId, @RequestParam String[] menuIds) {
        return spaceRoleService.addMenusToRole(roleId, menuIds).stream().map(MenuDto::new).collect(Collectors.toList());
    }
}
