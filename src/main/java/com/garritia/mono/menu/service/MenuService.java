/*
 * Gives read access to menus, split into space menus and all menus, each behind its own authority,
 * and removes all menus when a space is deleted. Find methods return null when nothing matches,
 * and the get methods turn that null into NotFoundException. Writes happen only in onSpaceDelete,
 * whose own @Transactional overrides the class-wide read-only transaction.
 */
package com.garritia.mono.menu.service;

import com.garritia.mono.menu.model.Menu;
import com.garritia.mono.menu.repositories.MenuRepository;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.space.lifecycle.SpaceLifecycleHook;

import java.util.Collection;
import java.util.List;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
public class MenuService implements SpaceLifecycleHook {

    private final MenuRepository menuRepository;

    @Override
    public int getOrder() {
        // Same hook position as CustomMenuService.
        return 510;
    }

    @PreAuthorize("hasAuthority('VIEW_SPACE_MENUS')")
    public Collection<Menu> getSpaceMenus() {
        // Which menus count as space menus is decided by the repository query.
        return menuRepository.findSpaceMenus();
    }

    @PreAuthorize("hasAuthority('VIEW_ALL_MENUS')")
    public Menu getMenu(String id) {
        Menu menu = findMenuById(id);

        if (menu == null) {
            throw new NotFoundException("Menu not found with id of " + id);
        }

        return menu;
    }

    public MenuService(MenuRepository menuRepository) {
        this.menuRepository = menuRepository;
    }

    @PreAuthorize("hasAuthority('VIEW_SPACE_MENUS')")
    public Menu findSpaceMenuByNameWithRoles(String name) {
        return menuRepository.findSpaceMenuByNameWithRoles(name).orElse(null);
    }

    @PreAuthorize("hasAuthority('VIEW_SPACE_MENUS')")
    public Menu getSpaceMenu(String name) {
        Menu menu = findSpaceMenu(name);
        // A missing space menu becomes NotFoundException; the message carries the name that was
        // looked up.
        if (menu == null) {
            throw new NotFoundException("Menu not found with id of " + name);
        }
        return menu;
    }

    @PreAuthorize("hasAuthority('VIEW_SPACE_MENUS')")
    public Menu findSpaceMenu(String name) {
        return menuRepository.findSpaceMenu(name).orElse(null);
    }

    @Override
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_ANY_MENU')")
    public void onSpaceDelete() {
        // All menus are loaded first so the delete call is skipped when nothing is stored.
        List<Menu> menuList = menuRepository.findAll();
        if(!menuList.isEmpty()) {
            menuRepository.deleteAll(menuList);
        }
    }

    @PreAuthorize("hasAuthority('VIEW_ALL_MENUS')")
    public Collection<Menu> getMenus() {
        return menuRepository.findAll();
    }

    @PreAuthorize("hasAuthority('VIEW_ALL_MENUS')")
    public Menu findMenuById(String id) {
        // An absent id gives null rather than an exception; getMenu adds that check.
        return menuRepository.findById(id).orElse(null);
    }
}
