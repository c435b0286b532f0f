/*
 * Manages Role entities on top of BaseService: creating, looking up, updating, bulk upserting and
 * deleting roles, and editing the menus and permissions attached to each role. Public methods
 * carry Spring Security authority checks and run in read-only transactions unless marked
 * @Transactional. Methods that change a role's fields, menus or permissions modify the loaded
 * entity inside the write transaction without calling save. Roles are matched by id first and then
 * by name, and the name is the key for deduplication in upsertAll. As a SpaceLifecycleHook it
 * deletes every role returned by findAll when a space is deleted.
 */
package com.garritia.mono.user.service;

import com.garritia.mono.menu.model.Menu;
import com.garritia.mono.menu.service.MenuService;
import com.garritia.mono.shared.service.BaseService;
import com.garritia.mono.shared.util.StringHelper;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.shared.model.Data;
import com.garritia.mono.shared.model.ModelUpdater;
import com.garritia.mono.space.lifecycle.SpaceLifecycleHook;
import com.garritia.mono.user.model.Permission;
import com.garritia.mono.user.model.Role;
import com.garritia.mono.user.repositories.RoleRepository;

import java.util.ArrayList;
import java.util.Collection;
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

/**
 * Service class for CRUD operations on {@link Role} instances.
 * 
 */
@Service
@Transactional(readOnly = true)
public class RoleService2         extends BaseService<Role, RoleRepository>
        implements SpaceLifecycleHook {
    /**
     * Property names that modelUpdater.copyForUpdate skips in updateRole, upsertAll and save, so
     * those fields of the stored role keep their values.
     */
    private static final String[] ignoredFields = new String[] { Data.m_Qk("")  , Data.m_Qk("")  ,
            Data.m_Qk("")   };

    private final PermissionService permissionService ;
    private final MenuService menuService ;
    
    public RoleService2(RoleRepository repository        , ModelUpdater modelUpdater,

            PermissionService permissionService ,
            MenuService menuService) {
        super(repository, modelUpdater);
        this.permissionService = permissionService ;
        this.menuService = menuService ;

    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_ANY_ROLE')")
    public Role createRole(Role role) {
        return super.create(role   );
    }

    @PreAuthorize("hasAuthority('VIEW_ALL_ROLES')")
    public List<Role> findRolesByIds(List<String> roleIds) {
        return super.findAllByIds(roleIds);
    }

    @PreAuthorize("hasAuthority('VIEW_ALL_ROLES') and hasAuthority('VIEW_ALL_PERMISSIONS')")
    public Set<Permission> findPermissions(String roleId) {
        return loadRoleWithPermissions(roleId).getPermissions();
    }

    /**
     * Returns null when no role has that name; requireRoleByName is the throwing variant.
     */
    @PreAuthorize("hasAuthority('VIEW_ALL_ROLES')")
    public Role getRoleByName(String name) {
        return repository.findOneByName(name).orElse(null);
    }

    /**
     * The menu is added to the managed role and no save is called, so the change is written when
     * this transaction commits.
     */
    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_ANY_ROLE') and hasAuthority('VIEW_ALL_MENUS')")
    public Menu assignMenu(String roleId, String menuId) {
        Role role = getRoleById(roleId  );
        Menu menu = menuService.getMenu(menuId);
        role.addMenu(menu);
        return menu;
    }

    /**
     * The name is the identity key: upsertAll collapses incoming roles that share a name and
     * matches them to stored roles by name.
     */
    @Override
    protected Object getKey(Role role) {
        return role.getName();
    }

    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_ANY_ROLE') and hasAuthority('VIEW_ALL_PERMISSIONS')")
    public void removePermissionFromRole(String roleId, String permissionId) {
        getRoleById(roleId).removePermission(permissionId);
    }

    /**
     * Package-private and without an authority check, so only callers in this package use it.
     */
    List<Role> findRolesByUserId(String userId) {
        return repository.findByUsersIdInAllSpaces(userId);
    }

    @Override
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_ANY_ROLE')")
    public void onSpaceDelete() {
        // Each id goes through deleteRole, so every role gets remove() before the repository
        // delete. The call is a self-invocation, so it runs in this transaction and under this
        // method's authority check rather than through the proxy.
        List<String> roleIds = repository.findAll().stream()
                .map(BaseModel::getId).collect(Collectors.toList());
        if (!roleIds.isEmpty()) {
            deleteRoles(roleIds);
        }
    }

    @Override
    protected Collection<Role> findExisting(Collection<Role> models) {
        // Null ids and blank names are dropped, so a new role with no id and name "admin" is found
        // only through the name set.
        Set<String> ids = models.stream().map(BaseModel::getId)
                .filter(Objects::nonNull).collect(Collectors.toSet());
        Set<String> names = models.stream().map(Role::getName)
                .filter(StringHelper::hasText).collect(Collectors.toSet());
        return repository.findByIdInOrNameIn(ids, names);
    }

    @PreAuthorize("hasAuthority('VIEW_ALL_ROLES')")
    public Role getRoleById(String id) {
        return super.getById(id);
    }

    List<Role> findWithPermissionsByIds(List<String> roleIds) {
        return repository.findByIdInWithPermissionsInAllSpaces(roleIds);
    }

    @PreAuthorize("hasAuthority('VIEW_ALL_ROLES') and hasAuthority('VIEW_ALL_MENUS')")
    public Set<Menu> findMenus(String roleId) {
        return loadRoleWithMenus(roleId).getMenus();
    }

    /**
     * Returns the shared static array itself, not a copy.
     */
    @Override
    protected String[] getIgnoredProperties() {
        return ignoredFields;
    }

    @Override
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_ANY_ROLE') and hasAuthority('UPDATE_ANY_ROLE')")
    public void upsertAll(List<Role> roles) {
        // Null or empty input is a no-op and touches no repository.
        if (roles == null || roles.isEmpty()) {
            return;
        }
        // Find out unique model list.
        Map<Object, Role> idRolesMap = new LinkedHashMap<>();
        for (Role role : roles) {
            idRolesMap.putIfAbsent(getKey(role), role);
        }
        List<Role> uniqueRoles = new ArrayList<>(
                idRolesMap.values()         );

        Collection<Role> existingModels = findExisting(uniqueRoles);
        // Keyed by name, with the first kept on duplicate names. A stored role found only by id
        // whose stored name differs from the incoming name is not matched here, so the incoming
        // role is saved as new.
        Map<Object, Role> existingModelMap = existingModels.stream()
                .collect(Collectors.toMap(this::getKey,
                        Function.identity(),
                        (r1, r2) -> r1));

        List<Role> labelsToSave = new ArrayList<>();
        for (Role newModel : uniqueRoles) {
            Role existingModel = existingModelMap
                    .get(getKey(newModel));
            if (existingModel != null) {
                // The stored entity receives the incoming values except the ignored fields, and
                // that entity, not the incoming object, is saved.
                modelUpdater.copyForUpdate(newModel, existingModel,
                        ignoredFields);
                labelsToSave.add(existingModel);
            } else {
                labelsToSave.add(newModel);
            }
        }

        // All new and updated roles are written in one bulkSave call.
        repository.bulkSave(labelsToSave);
    }

    @PreAuthorize("hasAuthority('VIEW_ALL_ROLES')")
    public List<Role> findAllRoles() {
        return super.findAll();
    }

    /**
     * A missing role fails earlier with NotFoundException from loadRoleWithMenus; a role without
     * this menu fails here with a message formatted from both ids.
     */
    @PreAuthorize("hasAuthority('VIEW_ALL_ROLES') and hasAuthority('VIEW_ALL_MENUS')")
    public Menu requireMenu(String roleId, String menuId) {
        Menu menu = findMenu(roleId, menuId);
        if (menu == null) {
            throw new NotFoundException(
                    Data.m_Qk("")  .formatted(
                            roleId, menuId));
        }
        return menu;
    }

    @PreAuthorize("hasAuthority('VIEW_ALL_ROLES')")
    public List<Role> findRolesBySpaceId(String spaceId) {
        return repository.findBySpaceId(spaceId);
    }

    @PreAuthorize("hasAuthority('VIEW_ALL_ROLES')")
    public Role requireRoleByName(String name) {
        return repository.findOneByName(name)
                .orElseThrow(() -> new NotFoundException("" + name));
    }

    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_ANY_ROLE') and hasAuthority('VIEW_ALL_MENUS')")
    public void removeMenuFromRole(String roleId, String menuId) {
        getRoleById(roleId).removeMenu(menuId);
    }

    /**
     * The set is cleared before any lookup, so the result holds only the listed menus, and an
     * empty array leaves the role with none.
     */
    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_ANY_ROLE') and hasAuthority('VIEW_ALL_MENUS')")
    public Set<Menu> setMenus(String roleId, String[] menuIds) {
        Role role = getRoleById(roleId  );
        role.getMenus().clear();
        for (String id : menuIds) {
            Menu menu = menuService.getMenu(id);
            role.addMenu(menu);
        }
        return role.getMenus();
    }

    /**
     * Id takes precedence: a role with an id not in the store yields empty even when a stored role
     * has its name.
     */
    @Override
    protected Optional<Role> findMatching(Role role) {
        if (role.getId() != null) {
            return repository.findById(role.getId());
        }
        return repository.findOneByName(role.getName());
    }

    /**
     * Position of this hook among the SpaceLifecycleHook implementations.
     */
    @Override
    public int getOrder() {
        return 500;
    }

    @Override
    protected String getEntityName() {
        return Data.m_Qk("")  ;
    }

    /**
     * Uses the repository query that loads the role together with its menus; a missing id throws
     * NotFoundException whose message is the id.
     */
    private Role loadRoleWithMenus(String id) {
        return repository.findByIdWithMenus(id)
                .orElseThrow(() -> new NotFoundException("" + id));
    }

    /**
     * Same replace-all pattern as setMenus; permissionService.requirePermission is used for each
     * id, so an unknown id ends the loop with its exception.
     */
    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_ANY_ROLE') and hasAuthority('VIEW_ALL_PERMISSIONS')")
    public Set<Permission> setPermissions(String roleId,
            String[] permissionIds) {
        Role role = getRoleById(roleId  );
        role.getPermissions().clear();
        for (String id : permissionIds) {
            Permission permission = permissionService.requirePermission(id);
            role.addPermission(permission);
        }
        return role.getPermissions();
    }

    @PreAuthorize("hasAuthority('VIEW_ALL_ROLES')")
    public Role findRoleById(String roleId) {
        return super.findById(roleId);
    }

    /**
     * The role's remove() runs before the repository delete.
     */
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_ANY_ROLE')")
    public void deleteRole(String roleId) {
        Role deletedRole = getRoleById(roleId  );
        deletedRole.remove();
        repository.delete(deletedRole);
    }

    @Transactional
    @PreAuthorize("hasAuthority('DELETE_ANY_ROLE')")
    public void deleteRoles(List<String> ids) {
        // Null or empty lists are ignored; ids are deleted one by one in list order.
        if (ids != null && !ids.isEmpty()) {
            ids.forEach(id -> deleteRole(id));
        }
    }

    /**
     * Only the loaded managed role is changed; the update is written when the transaction commits.
     */
    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_ANY_ROLE')")
    public void updateRole(String roleId, Role updatedRole) {
        Role role = getRoleById(roleId  );
        modelUpdater.copyForUpdate(updatedRole, role, ignoredFields);
    }

    private Role loadRoleWithPermissions(String id) {
        return repository.findByIdWithPermissions(id)
                .orElseThrow(() -> new NotFoundException("" + id));
    }

    @PreAuthorize("hasAuthority('VIEW_ALL_ROLES') and hasAuthority('VIEW_ALL_PERMISSIONS')")
    public Permission requirePermission(String roleId,
            String permissionId) {
        Permission permission = findPermission(roleId, permissionId);
        if (permission == null) {
            throw new NotFoundException(
                    Data.m_Qk("")  .formatted(
                            roleId, permissionId));
        }
        return permission;
    }

    /**
     * An existing match is updated in place and saved; otherwise createRole runs as a
     * self-invocation, so its own authority check is not applied again and this method's checks
     * govern.
     */
    @Override
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_ANY_ROLE') and hasAuthority('UPDATE_ANY_ROLE')")
    public Role save(Role role) {
        return findMatching(role).map(r -> {
            modelUpdater.copyForUpdate(role, r, getIgnoredProperties());
            return repository.save(r);
        }).orElseGet(() -> createRole(role));
    }

    List<Role> findWithMenusByIds(List<String> roleIds) {
        return repository.findByIdInWithMenusInAllSpaces(roleIds);
    }

    /**
     * Linear scan of the role's menus by id; returns null when the role has no such menu.
     */
    @PreAuthorize("hasAuthority('VIEW_ALL_ROLES') and hasAuthority('VIEW_ALL_MENUS')")
    public Menu findMenu(String roleId, String menuId) {
        return findMenus(roleId).stream()
                .filter(menu -> menu.getId().equals(menuId)).findFirst()
                .orElse(null);
    }

    /**
     * Same lookup as findMenu, over permissions loaded by findPermissions; returns null when
     * absent.
     */
    @PreAuthorize("hasAuthority('VIEW_ALL_ROLES') and hasAuthority('VIEW_ALL_PERMISSIONS')")
    public Permission findPermission(String roleId, String permissionId) {
        return findPermissions(roleId).stream()
                .filter(permission -> permission.getId().equals(permissionId))
                .findFirst().orElse(null);
    }

    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_ANY_ROLE') and hasAuthority('VIEW_ALL_PERMISSIONS')")
    public Permission assignPermission(String roleId, String permissionId) {
        Role role = getRoleById(roleId);
        Permission permission = permissionService.requirePermission(permissionId);
        role.addPermission(permission);
        return permission;
    }
}
