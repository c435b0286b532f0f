/*
 * Exports every custom menu reachable from the root menus, down to grandchildren, as one
 * spreadsheet sheet plus zip entries for file-backed menus. exportWorkbook first flattens the menu
 * tree into a parent-first list, then writes the content of each file-type menu into the zip, and
 * finally hands the same list and the columnGetters map to ExcelUtils.writeSheet. The column map
 * is the single definition of the sheet layout, and it also names the zip entries, so the sheet
 * cells and the zip entry names stay in step.
 */
package com.garritia.mono.menu.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.WorkbookExporter;
import com.garritia.mono.menu.converters.MenuContentType;
import com.garritia.mono.menu.model.CustomMenu;
import com.garritia.mono.menu.service.CustomMenuService;
import com.garritia.mono.shared.util.ExcelUtils;
import com.garritia.mono.sms.model.dataport.StringValueHolder;
import com.garritia.mono.space.service.SpaceDeletionService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

/**
 * Class that exports all custom menus in this system to an excel file.
 */
@Component
public class CustomMenuExporter implements WorkbookExporter  {

  private final CustomMenuService menuService;
  /**
   * Shared argument for every header decode call and for the sheet name passed to writeSheet.
   */
  private static final String empty = "";

  /**
   * Maps each column header to the function that pulls that cell's value from a menu, and
   * ImmutableMap keeps builder order as column order. The parent, position and content-type
   * getters yield null when the source is null. For file-type menus with content, the content
   * column holds the menu name instead of the content, which matches the zip entry written for
   * that menu.
   */
  private static final Map<String, Function<CustomMenu, Object>> columnGetters =
      ImmutableMap.<String, Function<CustomMenu, Object>>builder()
          .put(StringValueHolder.decode(empty), CustomMenu::getId)
          .put(SpaceDeletionService.decodeString(empty), mm -> mm.getParent() == null ? null : mm.getParent().getName())
          .put(StringValueHolder.decode(empty), CustomMenu::getName)
          .put(SpaceDeletionService.decodeString(empty), CustomMenu::getIcon)
          .put(StringValueHolder.decode(empty), CustomMenu::getTarget)
          .put(SpaceDeletionService.decodeString(empty), mm -> mm.getPosition() != null ? mm.getPosition().getValue() : null)
          .put(StringValueHolder.decode(empty), mm -> mm.getContentType() != null ? mm.getContentType().getValue() : null)
          .put(SpaceDeletionService.decodeString(empty), mm -> (mm.getContent() != null && mm.getContentType() == MenuContentType.FILE) ?
              mm.getName() + "" : mm.getContent())
          .put(StringValueHolder.decode(empty), CustomMenu::getMenuOrder)
          .build();

  /**
   * Instantiates a new Custom menu exporter.
   *
   * @param menuService the menu impexp service
   */
  public CustomMenuExporter(CustomMenuService menuService) {
    this.menuService = menuService;
  }

  /**
   * Requires the EXPORT_CUSTOM_MENU authority; withId is passed through to writeSheet.
   */
  @Override
  @PreAuthorize("hasAuthority('EXPORT_CUSTOM_MENU')")
  public void exportWorkbook(ZipOutputStream zipOutputStream, Workbook workbook, String locale,
                             boolean withId) {
    // root menus followed by their children and grandchildren, each level sorted by menu order
    Collection<CustomMenu> allMenus = menuService.getRootMenus().stream()
        .sorted(Comparator.comparing(CustomMenu::getMenuOrder, Comparator.nullsLast(Comparator.naturalOrder())))
        .<CustomMenu>flatMap(p -> {
          // Builds one root's block: the root, then each child immediately followed by that
          // child's own children; deeper levels are not walked. Example: root R with children
          // A(order 2) and B(order 1), where B has child B1, gives R, B, B1, A. A null menuOrder
          // sorts last at each level.
          List<CustomMenu> customMenuList = new ArrayList<>();
          customMenuList.add(p);
          for (CustomMenu c : p.getChildren().stream()
              .sorted(Comparator.comparing(CustomMenu::getMenuOrder, Comparator.nullsLast(Comparator.naturalOrder()))).collect(Collectors.toList())) {
            customMenuList.add(c);
            for (CustomMenu cc : c.getChildren().stream()
                .sorted(Comparator.comparing(CustomMenu::getMenuOrder, Comparator.nullsLast(Comparator.naturalOrder()))).collect(Collectors.toList())) {
              customMenuList.add(cc);
            }
          }
          return customMenuList.stream();
        }).collect(Collectors.toList());

    // Uses the same condition as the content column getter, so exactly the menus whose cell holds
    // a name get a zip entry.
    allMenus.stream().filter(mm -> mm.getContent() != null && mm.getContentType() == MenuContentType.FILE)
        .forEach(item -> {
          // The entry name comes from a column getter rather than a direct field, keeping it
          // identical to the value written in the sheet.
          ZipEntry entry = new ZipEntry(columnGetters.get(SpaceDeletionService.decodeString(empty)).apply(item).toString());
          try {
            zipOutputStream.putNextEntry(entry);
            // getBytes() encodes with the platform default charset.
            zipOutputStream.write(item.getContent().getBytes());
            zipOutputStream.closeEntry();
          } catch (IOException e) {
          }
        });

    // Runs after the zip entries, over the same ordered list, so sheet rows appear parent-first.
    ExcelUtils.writeSheet(workbook, empty, allMenus, columnGetters, withId);
  }

  @Override
  public ImportExportType getExportSettings() {
    return ImportExportType.CUSTOM_MENU;
  }
}
