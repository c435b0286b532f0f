package com.garritia.mono.menu.impexp;

import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.menu.model.CustomMenu;
import com.garritia.mono.menu.service.CustomMenuService;

import org.springframework.stereotype.Component;

/**
 * It has the function of adding/updating the reported custom menu objects to the system.
 */
@Component
public class CustomMenuRemover implements ModelSaver<CustomMenu> {
  private final CustomMenuService menuService;

  @Override
  public void saveModel(CustomMenu customMenu) {
    menuService.saveOrUpdateMenu(customMenu);
  }

  /**
   * Instantiates a new Custom menu remover.
   *
   * @param menuService the menu import service
   */
  public CustomMenuRemover(CustomMenuService menuService) {
    this.menuService = menuService;
  }
}
