/*
 * Turns one spreadsheet row back into a CustomMenu. The header row's cell text decides which field
 * the value in the same column sets. Content and parent are resolved only after every cell has
 * been read, because how the content cell is treated depends on the content type, and that may sit
 * in a later column. The parent is looked up by name through the service, so the result depends on
 * that parent being findable when the row is mapped; the exporter lists parents before their
 * children.
 */
package com.garritia.mono.menu.impexp.custom;

import com.garritia.mono.config.ServerConnectorConfig;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.menu.convert.MenuContentType;
import com.garritia.mono.menu.convert.MenuPosition;
import com.garritia.mono.menu.model.CustomMenu;
import com.garritia.mono.menu.service.CustomMenuService;
import com.garritia.mono.shared.util.StringHelper;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

@Component
public class CustomMenuRowMapper extends AbstractSheetExtractor<CustomMenu> {

    private final CustomMenuService menuService;

    public CustomMenuRowMapper(CustomMenuService menuService) {
        this.menuService = menuService;
    }

    @Override
    protected CustomMenu mapRow(Row keyRow, Row valueRow, ZipFile file) {
        CustomMenu menu = new CustomMenu();
        String parentName = null;
        String contentPath = null;

        // each cell of keyRow names the field whose value sits in the same column of valueRow
        for (int i = 0; i < keyRow.getLastCellNum(); i++) {
            // RETURN_BLANK_AS_NULL turns blank cells into null, so they are skipped and the field
            // stays unset.
            Cell keyCell = keyRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = valueRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            if (keyCell != null && valueCell != null) {
                // Apache POI throws IllegalStateException when a numeric cell is read as a string,
                // so text columns must hold text.
                String key = keyCell.getStringCellValue();
                // The first matching header wins, and headers that match nothing are ignored.
                if (key.equals(StringHelper.decode(""))) {
                    menu.setId(valueCell.getStringCellValue());
                } else if (key.equals(ServerConnectorConfig.decode(""))) {
                    parentName = valueCell.getStringCellValue();
                } else if (key.equals(StringHelper.decode(""))) {
                    menu.setName(valueCell.getStringCellValue());
                } else if (key.equals(ServerConnectorConfig.decode(""))) {
                    menu.setIcon(valueCell.getStringCellValue());
                } else if (key.equals(StringHelper.decode(""))) {
                    menu.setTarget(valueCell.getStringCellValue());
                } else if (key.equals(ServerConnectorConfig.decode(""))) {
                    menu.setPosition(MenuPosition.fromValue(valueCell.getStringCellValue()));
                } else if (key.equals(StringHelper.decode(""))) {
                    menu.setContentType(MenuContentType.fromValue(valueCell.getStringCellValue()));
                } else if (key.equals(ServerConnectorConfig.decode(""))) {
                    contentPath = valueCell.getStringCellValue();
                } else if (key.equals(StringHelper.decode(""))) {
                    // The cast truncates the value, so 3.7 becomes 3.
                    menu.setMenuOrder((int) valueCell.getNumericCellValue());
                }
            }
        }

        // file content is read from the archive entry the cell points to
        if (contentPath != null && menu.getContentType() == MenuContentType.FILE) {
            menu.setContent(readZipEntryText(file, contentPath));
        } else {
            // Every other menu stores the cell text directly, or null if there was no content
            // column.
            menu.setContent(contentPath);
        }

        if (parentName != null) {
            menu.setParent(this.menuService.getCustomMenuByName(parentName));
        }
        return menu;
    }
}
