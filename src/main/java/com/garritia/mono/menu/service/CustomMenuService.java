/*
 * Manages a tree of custom menus through CustomMenuRepository. Each public method is guarded by a
 * Spring Security authority check and runs in a read-only transaction unless it declares its own
 * writable @Transactional. Lookups come as find variants that return null and get variants that
 * throw NotFoundException, addressed by id, by name, or by one or two parent ids plus an id.
 * Updates go through updateMenuFields, which copies the incoming menu onto the persisted one while
 * skipping ignoredProperties. Deletes remove all descendants depth-first through
 * deleteCustomMenuTree before the menu itself, and onSpaceDelete clears the whole repository when
 * a space is removed.
 */
package com.garritia.mono.menu.service;

import com.garritia.mono.auth.security.cookies.SecurityConstants;
import com.garritia.mono.impexp.model.ExtractResult;
import com.garritia.mono.menu.model.CustomMenu;
import com.garritia.mono.menu.repositories.CustomMenuRepository;
import com.garritia.mono.shared.util.StringHelper;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.shared.model.ModelUpdater;
import com.garritia.mono.space.lifecycle.SpaceLifecycleHook;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
public class CustomMenuService implements SpaceLifecycleHook {

    private final CustomMenuRepository customMenuRepository;
    /**
     * Used only by updateMenuFields to copy properties between menus.
     */
    private final ModelUpdater modelUpdater;

    public CustomMenuService(CustomMenuRepository customMenuRepository,
                             ModelUpdater modelUpdater) {
        this.customMenuRepository = customMenuRepository;
        this.modelUpdater = modelUpdater;
    }

    @Override
    public int getOrder() {
        // Position of this hook among SpaceLifecycleHook implementations; MenuService returns the
        // same value.
        return 510;
    }

    @PreAuthorize("hasAuthority('VIEW_CUSTOM_MENU')")
    public CustomMenu findCustomMenuWithChildren(String id) {
        // An empty result becomes null; callers that need a value use getCustomMenu instead.
        return customMenuRepository.findByIdWithChildren(id).orElse(null);
    }

    @PreAuthorize("hasAuthority('VIEW_CUSTOM_MENU')")
    public CustomMenu findCustomMenuByParentIdAndId(String topMenuName, String id) {
        return customMenuRepository.findOneByParentIdAndId(topMenuName, id).orElse(null);
    }

    @PreAuthorize("hasAuthority('VIEW_CUSTOM_MENU')")
    public CustomMenu findCustomMenuByParentIdsAndId(String topMenuName, String subMenuName, String id) {
        return customMenuRepository.findOneByParentIdsAndId(topMenuName, subMenuName, id).orElse(null);
    }

    @Transactional
    @PreAuthorize("hasAuthority('DELETE_CUSTOM_MENU')")
    public void deleteCustomMenusByIds(List<String> ids) {
        // Only ids that resolve to a stored menu have their descendants removed in the loop below.
        List<CustomMenu> menus = customMenuRepository.findAllById(ids);

        for (CustomMenu menu : menus)
            deleteCustomMenuTree(menu);

        // Descendants are gone by now, so only the requested menus themselves remain to be deleted
        // by id.
        customMenuRepository.deleteAllById(ids);
    }

    @PreAuthorize("hasAuthority('VIEW_CUSTOM_MENU')")
    public CustomMenu getCustomMenu(String id) {
        CustomMenu menu = findCustomMenuWithChildren(id);
        // not null assertion
        if (menu == null) {
            // The exception message is built from the requested id.
            throw new NotFoundException("" + id);
        }
        return menu;
    }

    @PreAuthorize("hasAuthority('VIEW_CUSTOM_MENU')")
    public Collection<CustomMenu> getRootCustomMenus() {
        // Top-level menus are those with no parent, returned in ascending menuOrder.
        return customMenuRepository.findByParentIdIsNullOrderByMenuOrderAsc();
    }

    @PreAuthorize("hasAuthority('VIEW_CUSTOM_MENU')")
    public CustomMenu findCustomMenuByName(String name) {
        return customMenuRepository.findOneByName(name).orElse(null);
    }

    @PreAuthorize("hasAuthority('VIEW_CUSTOM_MENU')")
    public CustomMenu getCustomMenuByName(String name) {
        CustomMenu customMenu = customMenuRepository.findOneByName(name).orElse(null);
        // not null assertion
        if (customMenu == null) {
            throw new NotFoundException(ExtractResult.decode(""));
        }
        return customMenu;
    }

    @PreAuthorize("hasAuthority('VIEW_CUSTOM_MENU')")
    public CustomMenu getCustomMenuByParentIdAndId(String topMenuName, String id) {
        CustomMenu menu = findCustomMenuByParentIdAndId(topMenuName, id);
        // not null assertion
        if (menu == null) {
            throw new NotFoundException(ExtractResult.decode(""));
        }
        return menu;
    }

    @PreAuthorize("hasAuthority('VIEW_CUSTOM_MENU')")
    public CustomMenu getCustomMenuByParentIdsAndId(String topMenuName, String subMenuName, String id) {
        CustomMenu menu = findCustomMenuByParentIdsAndId(topMenuName, subMenuName, id);
        // not null assertion
        if (menu == null) {
            throw new NotFoundException(SecurityConstants.decode(""));
        }
        return menu;
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_CUSTOM_MENU') and hasAuthority('UPDATE_CUSTOM_MENU')")
    public void saveCustomMenus(List<CustomMenu> menuList) {
        // Ids of incoming menus that already carry one; menus without an id add nothing here.
        Set<String> ids = menuList.stream()
                .map(BaseModel::getId)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());

        // Names with text, used to match incoming menus that have no id.
        Set<String> names = menuList.stream()
                .map(CustomMenu::getName)
                .filter(StringHelper::hasText)
                .collect(Collectors.toSet());

        // One query fetches every stored menu matching either set, so the loop below needs no
        // further lookups.
        List<CustomMenu> persistedMenus = customMenuRepository.findByIdInOrNameIn(ids, names);

        // Collectors.toMap throws IllegalStateException on a duplicate key, so the fetched menus
        // must have distinct ids here and distinct names for nameMap.
        Map<String, CustomMenu> idMap = persistedMenus.stream()
                .collect(Collectors.toMap(BaseModel::getId, Function.identity()));

        Map<String, CustomMenu> nameMap = persistedMenus.stream()
                .collect(Collectors.toMap(CustomMenu::getName, Function.identity()));

        List<CustomMenu> toBeSaved =  new ArrayList<>();

        for (CustomMenu menu : menuList) {
            // Id wins over name: a menu with an id is looked up only by id, even when that lookup
            // fails, and only id-less menus fall back to name. Example: A(id 1), B(no id, name x),
            // C(no id, blank name) gives A matched via idMap, B via nameMap, and C saved as new.
            CustomMenu persistedMenu = menu.getId() != null ?
                    idMap.get(menu.getId()) :
                    (StringHelper.hasText(menu.getName()) ? nameMap.get(menu.getName()) : null);

            if (persistedMenu != null) {
                // A matched menu is saved as the persisted instance with the incoming fields
                // copied on, so the stored identity is kept.
                updateMenuFields(menu, persistedMenu);
                toBeSaved.add(persistedMenu);
            } else {
                toBeSaved.add(menu);
            }
        }

        // Updated and new menus go out together in one bulk call.
        customMenuRepository.bulkSave(toBeSaved);
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_CUSTOM_MENU')")
    public CustomMenu createCustomMenuUnderParent(String parentId, CustomMenu menu) {
        // getCustomMenu throws NotFoundException for an unknown parentId, so nothing is saved
        // then.
        menu.setParent(getCustomMenu(parentId));
        return customMenuRepository.save(menu);
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_CUSTOM_MENU')")
    public CustomMenu createChildCustomMenu(String topMenuId, String middleMenuId, CustomMenu menu) {
        // The parent is the menu middleMenuId under topMenuId; a missing one aborts with
        // NotFoundException before saving.
        menu.setParent(getCustomMenuByParentIdAndId(topMenuId, middleMenuId));
        return customMenuRepository.save(menu);
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_CUSTOM_MENU')")
    public CustomMenu createCustomMenu(CustomMenu menu) {
        return customMenuRepository.save(menu);
    }

    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_CUSTOM_MENU')")
    public void updateCustomMenuById(String id, CustomMenu menu) {
        // Fields are copied onto the loaded instance inside this writable transaction; no explicit
        // save call follows.
        updateMenuFields(menu, getCustomMenu(id));
    }

    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_CUSTOM_MENU')")
    public void updateCustomMenuByParentAndId(String topMenuId, String bottomMenuId, CustomMenu menu) {
        updateMenuFields(menu, getCustomMenuByParentIdAndId(topMenuId, bottomMenuId));
    }

    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_CUSTOM_MENU')")
    public void updateCustomMenuByParentIdsAndId(String topMenuId, String middleMenuId, String bottomMenuId, CustomMenu menu) {
        updateMenuFields(menu, getCustomMenuByParentIdsAndId(topMenuId, middleMenuId, bottomMenuId));
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_CUSTOM_MENU') and hasAuthority('UPDATE_CUSTOM_MENU')")
    public CustomMenu saveCustomMenu(CustomMenu menu) {
        CustomMenu persistedMenu = null;

        // Lookup is by id when one is present, otherwise by name.
        if (menu.getId() != null)
            persistedMenu = customMenuRepository.findById(menu.getId()).orElse(null);
        else
            persistedMenu = customMenuRepository.findOneByName(menu.getName()).orElse(null);

        if (persistedMenu != null) {
            updateMenuFields(menu, persistedMenu);
            // The persisted instance is returned rather than the argument, so callers get the
            // stored menu.
            menu = persistedMenu;
        } else
            menu = customMenuRepository.save(menu);

        return menu;
    }

    @Transactional
    @PreAuthorize("hasAuthority('DELETE_CUSTOM_MENU')")
    public void deleteCustomMenu(String id) {
        // Unknown ids are ignored: nothing is deleted and no exception is thrown.
        CustomMenu menu = findCustomMenuWithChildren(id);

        if (menu != null) {
            deleteCustomMenuTree(menu);
            customMenuRepository.delete(menu);
        }
    }

    @Override
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_CUSTOM_MENU')")
    public void onSpaceDelete() {
        // Removes every custom menu, not just one tree.
        customMenuRepository.deleteAll();
    }

    @Transactional
    @PreAuthorize("hasAuthority('DELETE_CUSTOM_MENU')")
    public void deleteCustomMenuByParentIdAndId(String topMenuId, String bottomMenuId) {
        CustomMenu menu = findCustomMenuByParentIdAndId(topMenuId, bottomMenuId);

        if (menu != null) {
            deleteCustomMenuTree(menu);
            customMenuRepository.delete(menu);
        }
    }

    @Transactional
    @PreAuthorize("hasAuthority('DELETE_CUSTOM_MENU')")
    public void deleteCustomMenuByParentIdsAndId(String topMenuId, String middleMenuId, String bottomMenuId) {
        CustomMenu menu = findCustomMenuByParentIdsAndId(topMenuId, middleMenuId, bottomMenuId);

        if (menu != null) {
            deleteCustomMenuTree(menu);
            customMenuRepository.delete(menu);
        }
    }

    private void deleteCustomMenuTree(CustomMenu menu) {
        // A menu with null or empty children ends the recursion.
        if (menu.getChildren() != null && !menu.getChildren().isEmpty()) {
            // The loop runs over a separate set rather than the menu's own children collection
            // while those children are deleted.
            Set<CustomMenu> children = new HashSet<>(menu.getChildren());

            for (CustomMenu childMenu : children) {
                // Depth-first: a child's own descendants are deleted before the child itself.
                deleteCustomMenuTree(childMenu);
                customMenuRepository.delete(childMenu);
            }
        }
    }

    /**
     * Property names that copyForUpdate leaves untouched on the target menu.
     */
    private static final String[] ignoredProperties = {SecurityConstants.decode(""), ExtractResult.decode("")};

    private void updateMenuFields(CustomMenu from, CustomMenu to) {
        // Values flow from the first argument to the second, so the order of arguments matters.
        modelUpdater.copyForUpdate(from, to, ignoredProperties);
    }
}
