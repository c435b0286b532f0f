/*
 * Serves menus read-only as MenuDto objects: two endpoints cover all menus and two cover space
 * menus. Each wraps what MenuService returns without filtering it again.
 */
package com.garritia.mono.menu.restcontrollers;

import com.garritia.mono.shared.repositories.BaseInfluxRepository;

import com.garritia.mono.menu.model.MenuDto;
import com.garritia.mono.menu.service.MenuService;

import java.util.Collection;
import java.util.stream.Collectors;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class MenuController {

    private final MenuService menuService;

    public MenuController(MenuService menuService) {
        this.menuService = menuService;
    }

    @GetMapping("/api/space/menus")
    public Collection<MenuDto> getSpaceMenus() {
        // Each menu is converted through the MenuDto constructor into a new list that keeps the
        // service's iteration order.
        return menuService.getSpaceMenus()
                .stream()
                .map(MenuDto::new)
                .collect(Collectors.toList());
    }

    @GetMapping("/api/menus")
    public Collection<MenuDto> getMenus() {
        return menuService.getMenus()
                .stream()
                .map(MenuDto::new)
                .collect(Collectors.toList());
    }

    @GetMapping("/api/menus/{menuId}")
    public MenuDto getMenu(@PathVariable String menuId) {
        // Wraps the single menu the service finds; the response for an unknown id is decided by
        // the service.
        return new MenuDto(menuService.getMenu(menuId));
    }

    @GetMapping("/api/space/menus/{menuId}")
    public MenuDto getSpaceMenu(@PathVariable String menuId) {
        return new MenuDto(menuService.getSpaceMenu(menuId));
    }

    /**
     * Static helper that passes its argument to BaseInfluxRepository.decodeString and returns that
     * result unchanged.
     */
    public static String m_sea(Object input) { return BaseInfluxRepository.decodeString(input); }
}
