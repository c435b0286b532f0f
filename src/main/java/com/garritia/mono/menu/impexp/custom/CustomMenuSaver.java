/*
 * Saves a whole batch of imported menus in a single call to CustomMenuService.saveCustomMenus, for
 * the batch step of the import.
 */
package com.garritia.mono.menu.impexp.custom;

import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.menu.model.CustomMenu;
import com.garritia.mono.menu.service.CustomMenuService;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class CustomMenuSaver implements BatchSaver<CustomMenu> {
    private final CustomMenuService menuService;

    public CustomMenuSaver(CustomMenuService menuService) {
        this.menuService = menuService;
    }

    @Override
    public void saveAll(List<CustomMenu> batch) {
        this.menuService.saveCustomMenus(batch);
    }
}
