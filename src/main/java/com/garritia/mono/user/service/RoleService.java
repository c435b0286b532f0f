/*
 * Manages space-level roles and the permissions and menus attached to them, with every public
 * method gated by a Spring Security authority check. Reads go through space-scoped repository
 * queries, and `getRole` is the shared lookup that turns a missing id into a `NotFoundException`
 * for the mutating and nested-resource methods. Attach operations reject global permissions and
 * menus, and list operations filter them out, so only space items appear through this service.
 * Upserts match incoming roles to stored ones by id or name and copy changes into the stored
 * entity while skipping `ignoredFields`.
 */
package com.garritia.mono.user.service;

import com.garritia.mono.menu.model.Menu;
import com.garritia.mono.menu.service.MenuService;
import com.garritia.mono.project.services.ProjectDeactivationService;
import com.garritia.mono.search.restcontrollers.SearchController;
import com.garritia.mono.shared.service.BaseService;
import com.garritia.mono.shared.util.StringHelper;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.shared.model.ModelUpdater;
import com.garritia.mono.user.model.Permission;
import com.garritia.mono.user.model.Role;
import com.garritia.mono.user.repositories.RoleRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
public class RoleService extends BaseService<Role, RoleRepository> {

    /**
     * Property names that `copyForUpdate` must not overwrite. They are shared by `updateRole`,
     * `upsertAll` and `getIgnoredProperties`, so changing them changes all three update paths at
     * once.
     */
    private static final String[] ignoredFields = new String[]{
            ProjectDeactivationService.decode(""),
            SearchController.decode(""),
            ProjectDeactivationService.decode("")
    };

    private final PermissionService permissionService;

    private final MenuService menuService;

    public RoleService(RoleRepository roleRepository, ModelUpdater modelUpdater,
                       PermissionService permissionService, MenuService menuService) {
        super(roleRepository, modelUpdater);
        this.permissionService = permissionService;
        this.menuService = menuService;
    }

    @Override
    protected String getEntityName() {
        return SearchController.decode("");
    }

    @PreAuthorize("hasAuthority('VIEW_SPACE_ROLES')")
    public List<Role> findAllRoles() {
        return repository.findAllSpaceRoles();
    }

    @PreAuthorize("hasAuthority('VIEW_SPACE_ROLES')")
    public Role findRoleByName(String roleName) {
        // Returns null when the role is absent, while `getRole` throws for the same case. Callers
        // that need a guaranteed role should use `getRole`.
        return repository.findSpaceRoleByName(roleName).orElse(null);
    }

    @Override
    @PreAuthorize("hasAuthority('VIEW_SPACE_ROLES')")
    public List<Role> findAllByIds(List<String> list) {
        // Converting to a `HashSet` collapses duplicate ids, so ["a","a"] becomes a single lookup.
        // The result order is not tied to the input list order.
        return repository.findAllSpaceRolesByIds(new HashSet<>(list));
    }

    @PreAuthorize("hasAuthority('VIEW_SPACE_ROLES')")
    public Role findRoleById(String roleId) {
        return repository.findSpaceRole(roleId).orElse(null);
    }

    @PreAuthorize("hasAuthority('VIEW_SPACE_ROLES')")
    public Role getRole(String roleId) {
        return repository.findSpaceRole(roleId).orElseThrow(() -> new NotFoundException("" + roleId));
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_SPACE_ROLE')")
    public Role createRole(Role role) {
        // Saved exactly as given, with no check for an existing role of the same name. `upsert`
        // and `upsertAll` are the paths that match existing rows first.
        return repository.save(role);
    }

    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_SPACE_ROLE')")
    public void updateRole(String roleId, Role newValuesForRole) {
        // Values are copied into the entity loaded here, and no explicit save follows. The update
        // reaches storage only through the surrounding transaction holding the loaded entity.
        Role roleInDb = getRole(roleId);
        modelUpdater.copyForUpdate(newValuesForRole, roleInDb, ignoredFields);
    }

    @Transactional
    @PreAuthorize("hasAuthority('DELETE_SPACE_ROLE')")
    public void deleteRole(String roleId) {
        Role role = getRole(roleId);

        // Runs on the loaded entity before it is handed to the repository for deletion.
        role.remove();

        repository.delete(role);
    }

    @Transactional
    @PreAuthorize("hasAuthority('DELETE_SPACE_ROLE')")
    public void deleteRoles(List<String> roleIds) {
        // A null or empty list is a no-op. Ids are deleted one by one, so an unknown id throws
        // from `getRole` partway through the list.
        if (roleIds != null && !roleIds.isEmpty()) {
            roleIds.forEach(roleId -> deleteRole(roleId));
        }
    }

    @Override
    protected String[] getIgnoredProperties() {
        return ignoredFields;
    }

    @PreAuthorize("hasAuthority('VIEW_SPACE_ROLES') and hasAuthority('VIEW_SPACE_PERMISSIONS')")
    public Collection<Permission> getRolePermissions(String roleId) {
        // Global permissions stay on the role but are never exposed here. Only non-global ones are
        // returned.
        return getRole(roleId).getPermissions().stream()
                .filter(permission -> !permission.isGlobal())
                .collect(Collectors.toList());
    }

    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_SPACE_ROLE') and hasAuthority('VIEW_SPACE_PERMISSIONS')")
    public Collection<Permission> addPermissionsToRole(String roleId, String[] permissionIds) {
        Role role = getRole(roleId);
        // Each id is checked in array order. A global permission makes the call throw after any
        // earlier ids in the array were already added to the role within this call.
        for (String permissionId : permissionIds) {
            Permission permission = permissionService.requireSpacePermission(permissionId);
            if (permission.isGlobal()) {
                throw new IllegalArgumentException(SearchController.decode(""));
            }
            role.addPermission(permission);
        }
        // Returns all non-global permissions now on the role, not just the ones added by this
        // call.
        return role.getPermissions().stream()
                .filter(permission -> !permission.isGlobal())
                .collect(Collectors.toList());
    }

    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_SPACE_ROLE') and hasAuthority('VIEW_SPACE_PERMISSIONS')")
    public Permission addPermissionToRole(String roleId, String permissionId) {
        Role role = getRole(roleId);
        Permission permission = permissionService.requireSpacePermission(permissionId);
        if (permission.isGlobal()) {
            throw new IllegalArgumentException(ProjectDeactivationService.decode(""));
        }
        role.addPermission(permission);

        return permission;
    }

    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_SPACE_ROLE') and hasAuthority('VIEW_SPACE_PERMISSIONS')")
    public void removePermissionFromRole(String roleId, String permissionId) {
        Role role = getRole(roleId);
        // Unlike the add methods, there is no `isGlobal` check here. Removal is done by the
        // resolved permission's id.
        Permission permission = permissionService.requireSpacePermission(permissionId);

        role.removePermission(permission.getId());
    }

    @PreAuthorize("hasAuthority('VIEW_SPACE_ROLES') and hasAuthority('VIEW_SPACE_PERMISSIONS')")
    public Permission getPermission(String roleId, String permissionId) {
        // The search covers only `getRolePermissions`, so a global permission attached to the role
        // still yields `NotFoundException`. The message is formatted with `roleId` first, then
        // `permissionId`.
        Permission permission = getRolePermissions(roleId).stream()
                .filter(item -> item.getId().equals(permissionId))
                .findFirst().orElse(null);

        if (permission == null) {
            throw new NotFoundException(SearchController.decode("").formatted(roleId, permissionId));
        }

        return permission;
    }

    @PreAuthorize("hasAuthority('VIEW_SPACE_ROLES') and hasAuthority('VIEW_SPACE_MENUS')")
    public Collection<Menu> getRoleMenus(String roleId) {
        return getRole(roleId).getMenus().stream()
                .filter(menu -> !menu.isGlobal())
                .collect(Collectors.toList());
    }

    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_SPACE_ROLE') and hasAuthority('VIEW_SPACE_MENUS')")
    public Collection<Menu> addMenusToRole(String roleId, String[] menuIds) {
        Role role = getRole(roleId);
        // Same partial-add behaviour as `addPermissionsToRole`. A global menu aborts the loop
        // after earlier menus were attached.
        for (String menuId : menuIds) {
            Menu menu = menuService.getSpaceMenu(menuId);
            if (menu.isGlobal()) {
                throw new IllegalArgumentException(ProjectDeactivationService.decode(""));
            }
            role.addMenu(menu);
        }
        return role.getMenus().stream()
                .filter(menu -> !menu.isGlobal())
                .collect(Collectors.toList());
    }

    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_SPACE_ROLE') and hasAuthority('VIEW_SPACE_MENUS')")
    public Menu addMenuToRole(String roleId, String menuId) {
        Role role = getRole(roleId);
        Menu menu = menuService.getSpaceMenu(menuId);
        if (menu.isGlobal()) {
            throw new IllegalArgumentException(SearchController.decode(""));
        }
        role.addMenu(menu);

        return menu;
    }

    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_SPACE_ROLE') and hasAuthority('VIEW_SPACE_MENUS')")
    public void removeMenuFromRole(String roleId, String menuId) {
        Role role = getRole(roleId);
        // There is no global check on removal. The menu is removed from the role by the id that
        // `getSpaceMenu` resolved.
        Menu menu = menuService.getSpaceMenu(menuId);

        role.removeMenu(menu.getId());
    }

    @PreAuthorize("hasAuthority('VIEW_SPACE_ROLES') and hasAuthority('VIEW_SPACE_MENUS')")
    public Menu getMenu(String roleId, String menuId) {
        // Only non-global menus are searched, so a global menu on the role is reported as not
        // found.
        Menu menu = getRoleMenus(roleId).stream()
                .filter(item -> item.getId().equals(menuId))
                .findFirst().orElse(null);

        if (menu == null) {
            throw new NotFoundException(ProjectDeactivationService.decode("").formatted(roleId, menuId));
        }

        return menu;
    }

    @Override
    protected Collection<Role> findExisting(Collection<Role> roles) {
        // Null ids and names without text are dropped. When both sets end up empty, the method
        // returns an empty list without querying. The repository call matches a role by either id
        // or name.
        Set<String> roleIds = roles.stream()
                .map(BaseModel::getId)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());

        Set<String> roleNames = roles.stream()
                .map(Role::getName)
                .filter(StringHelper::hasText)
                .collect(Collectors.toSet());

        if (roleIds.isEmpty() && roleNames.isEmpty()) {
            return Collections.emptyList();
        }

        return repository.findSpaceRoleByIdInOrNameIn(roleIds, roleNames);
    }

    // Looks up by id first, then falls back to the role name
    @Override
    protected Optional<Role> findMatching(Role role) {
        // `findRoleById` gives null rather than throwing, which lets the name lookup run as the
        // fallback.
        Optional<Role> existingRole = Optional.ofNullable(findRoleById(role.getId()));
        if (existingRole.isPresent()) {
            return existingRole;
        }
        return repository.findSpaceRoleByName(role.getName());
    }

    @Override
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_SPACE_ROLE') and hasAuthority('UPDATE_SPACE_ROLE')")
    public Role upsert(Role role) {
        // An existing role is updated in place and that stored instance is returned. Otherwise the
        // incoming role is saved as a new one. Because `updateRole` and `createRole` are called on
        // this instance directly, their own authority annotations are not re-applied, so this
        // method requires both authorities itself.
        return findMatching(role)
                .map(existingRole -> {
                    updateRole(existingRole.getId(), role);
                    return existingRole;
                })
                .orElseGet(() -> createRole(role));
    }

    @Override
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_SPACE_ROLE') and hasAuthority('UPDATE_SPACE_ROLE')")
    public void upsertAll(List<Role> roles) {
        if (roles == null || roles.isEmpty()) return;
        // Deduplicates by `getKey` (the name) while keeping input order. The first occurrence
        // wins: for roles named ["admin", "admin", "viewer"], only the first "admin" and the
        // "viewer" remain.
        Map<Object, Role> roleMap = new LinkedHashMap<>();
        for (Role role : roles) {
            roleMap.putIfAbsent(getKey(role), role);
        }
        List<Role> uniqueRoles = new ArrayList<>(roleMap.values());
        Collection<Role> exisitingRoles = findExisting(uniqueRoles);
        // The stored roles are keyed by name as well. If two stored roles share a name, the first
        // one found is kept.
        Map<Object, Role> existingRolesMap = exisitingRoles.stream()
                .collect(Collectors.toMap(
                        this::getKey,
                        Function.identity(),
                        (existing, duplicate) -> existing));
        List<Role> rolesToSave = new ArrayList<>();

        for (Role role : uniqueRoles) {
            // Matching here uses only the name key, although `findExisting` also fetches by id. A
            // stored role found by id whose name differs from the incoming role does not match,
            // and the incoming role is saved as new.
            Role existingRole = existingRolesMap.get(getKey(role));
            if (existingRole != null) {
                modelUpdater.copyForUpdate(role, existingRole, ignoredFields);
                rolesToSave.add(existingRole);
            } else {
                rolesToSave.add(role);
            }
        }
        // Both the updated stored roles and the new ones go to a single bulk save.
        repository.bulkSave(rolesToSave);
    }

    @Override
    protected Object getKey(Role entity) {
        // The name is the identity used for deduplicating and matching in `upsertAll`.
        return entity.getName();
    }
}
