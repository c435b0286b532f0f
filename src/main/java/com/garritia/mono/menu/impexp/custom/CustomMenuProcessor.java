/*
 * Saves imported menus one at a time by passing each to CustomMenuService.saveCustomMenu and
 * returning whatever that call returns.
 */
package com.garritia.mono.menu.impexp.custom;

import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.menu.model.CustomMenu;
import com.garritia.mono.menu.service.CustomMenuService;

import org.springframework.stereotype.Component;

@Component
public class CustomMenuProcessor implements ItemSaver<CustomMenu> {
    private final CustomMenuService menuService;

    public CustomMenuProcessor(CustomMenuService menuService) {
        this.menuService = menuService;
    }

    @Override
    public CustomMenu save(CustomMenu item) {
        return this.menuService.saveCustomMenu(item);
    }
}
