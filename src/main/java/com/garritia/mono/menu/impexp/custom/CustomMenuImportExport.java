/*
 * Registers the custom menu importer for the MENU format by plugging a sheet extractor, a per-item
 * saver and a batch saver into AbstractImporter. This package provides classes of each of those
 * types: CustomMenuRowMapper, CustomMenuProcessor and CustomMenuSaver.
 */
package com.garritia.mono.menu.impexp.custom;

import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.menu.model.CustomMenu;

import org.springframework.stereotype.Component;

@Component
public class CustomMenuImportExport extends AbstractImporter<CustomMenu> {

    private static final String DISPLAY_NAME = "Custom Menus";

    public CustomMenuImportExport(SheetExtractor<CustomMenu> sheetExtractor, ItemSaver<CustomMenu> itemSaver, BatchSaver<CustomMenu> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }

    @Override
    public String getSheetName() {
        return DISPLAY_NAME;
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.MENU;
    }
}
