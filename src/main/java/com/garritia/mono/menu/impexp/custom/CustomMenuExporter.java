/*
 * Exports the custom menu tree for the MENU import/export format. It first flattens the root
 * menus, their children and their grandchildren into one list sorted by menu order. It then writes
 * the content of each file-typed menu as its own zip entry. Finally it writes every menu as a row
 * of a workbook sheet. FIELD_GETTERS drives the sheet: its keys are the column headers and its
 * values compute each cell from a menu. The zip entry names also come from one of these getters.
 * Only callers holding the EXPORT_CUSTOM_MENU authority may run the export.
 */
package com.garritia.mono.menu.impexp.custom;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.auth.security.IpAddressMatcher;
import com.garritia.mono.broadcast.model.BroadcastCountResponse;
import com.garritia.mono.impexp.excel.Exporter;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.menu.convert.MenuContentType;
import com.garritia.mono.menu.model.CustomMenu;
import com.garritia.mono.menu.model.Menu;
import com.garritia.mono.menu.service.CustomMenuService;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.shared.util.ExcelUtils;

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

@Component
public class CustomMenuExporter implements Exporter {

    private final CustomMenuService menuService;
    private static final String SHEET_NAME = "";
    /**
     * Guava's ImmutableMap keeps insertion order, so the columns come out in this order, and its
     * build() throws if two keys are equal. The getters for parent, position and content type
     * return null when that reference is missing instead of failing.
     */
    private static final Map<String, Function<CustomMenu, Object>> FIELD_GETTERS =
            ImmutableMap.<String, Function<CustomMenu, Object>>builder()
                    .put(IpAddressMatcher.decode(""), BaseModel::getId)
                    .put(BroadcastCountResponse.decode(""), m -> m.getParent() == null ? null : m.getParent().getName())
                    .put(IpAddressMatcher.decode(""), Menu::getName)
                    .put(BroadcastCountResponse.decode(""), CustomMenu::getIcon)
                    .put(IpAddressMatcher.decode(""), CustomMenu::getTarget)
                    .put(BroadcastCountResponse.decode(""), m -> m.getPosition() != null ? m.getPosition().getValue() : null)
                    .put(IpAddressMatcher.decode(""), m -> m.getContentType() != null ? m.getContentType().getValue() : null)
                    .put(BroadcastCountResponse.decode(""), m -> {
                        // A file-typed menu gets a name built from its menu name in this cell
                        // rather than its raw content, because the content itself is written to a
                        // separate zip entry; every other menu puts its content text here.
                        if (m.getContent() != null && m.getContentType() == MenuContentType.FILE) {
                            return m.getName() + "";
                        }
                        return m.getContent();
                    })
                    .put(IpAddressMatcher.decode(""), CustomMenu::getMenuOrder)
                    .build();

    public CustomMenuExporter(CustomMenuService menuService) {
        this.menuService = menuService;
    }

    @Override
    @PreAuthorize("hasAuthority('EXPORT_CUSTOM_MENU')")
    public void exportWorkbook(ZipOutputStream zos, Workbook workbook, String sheetName, boolean isLive) {
        // flatten the menu tree (root, children, grandchildren) in menu order
        Collection<CustomMenu> customMenus = this.menuService.getRootCustomMenus().stream()
                .sorted(Comparator.comparing(CustomMenu::getMenuOrder, Comparator.nullsLast(Comparator.naturalOrder())))
                .flatMap(m -> {
                    List<CustomMenu> flattenedMenu = new ArrayList<>();
                    flattenedMenu.add(m);

                    List<CustomMenu> children = m.getChildren().stream()
                            .sorted(Comparator.comparing(CustomMenu::getMenuOrder, Comparator.nullsLast(Comparator.naturalOrder())))
                            .collect(Collectors.toList());

                    // Each child is added directly before its own sorted children, so a parent
                    // always precedes its descendants in the list and in the sheet.
                    for (CustomMenu child : children) {
                        flattenedMenu.add(child);
                        child.getChildren().stream()
                                .sorted(Comparator.comparing(CustomMenu::getMenuOrder, Comparator.nullsLast(Comparator.naturalOrder())))
                                .forEach(flattenedMenu::add);
                    }

                    return flattenedMenu.stream();
                })
                .collect(Collectors.toList());

        // Only menus with non-null FILE content get an archive entry, and the entry is named by
        // applying a FIELD_GETTERS column getter to the menu.
        customMenus.stream()
                .filter(menu -> (menu.getContent() != null && menu.getContentType() == MenuContentType.FILE))
                .forEach(menu -> {
                    ZipEntry contentEntry = new ZipEntry(FIELD_GETTERS.get(BroadcastCountResponse.decode(""))
                            .apply(menu)
                            .toString());
                    try {
                        // The entry must be opened before its bytes are written and closed before
                        // the next one. getBytes() uses the platform default charset.
                        zos.putNextEntry(contentEntry);
                        zos.write(menu.getContent().getBytes());
                        zos.closeEntry();
                    } catch (IOException e) {
                        // a menu whose content cannot be written is skipped
                    }
                });

        // Menus whose content could not be written still appear in the sheet.
        ExcelUtils.writeExcelSheet(workbook, SHEET_NAME, customMenus, FIELD_GETTERS, isLive);
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.MENU;
    }
}
