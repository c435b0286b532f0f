/*
 * Read-only view of a menu. The id, name and global flag are copied at construction, so later
 * changes to the menu are not reflected.
 */
package com.garritia.mono.menu.model;

import lombok.Getter;

/**
 * A menu as the client sees it: without its roles.
 */
@Getter
public class MenuDto {
    private final String id;
    private final String name;
    private final Boolean isGlobal;

    public MenuDto(Menu menu) {
        this.id = menu.getId();
        this.name = menu.getName();
        this.isGlobal = menu.getIsGlobal();
    }
}
