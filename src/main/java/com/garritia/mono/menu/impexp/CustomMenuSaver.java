package com.garritia.mono.menu.impexp;

import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.menu.model.CustomMenu;
import com.garritia.mono.menu.service.CustomMenuService;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Class that sets the scanned menus to the system with batch save operation.
 */
@Component
public class CustomMenuSaver implements BatchSaver<CustomMenu> {
  private final CustomMenuService menuService;

  @Override
  public void saveBatch(List<CustomMenu> models) {
    menuService.saveOrUpdateMenus(models);
  }

  /**
   * Instantiates a new Menu saver.
   *
   * @param menuService the menu import service
   */
  public CustomMenuSaver(CustomMenuService menuService) {
    this.menuService = menuService;
  }
}
