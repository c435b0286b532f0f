/*
 * Plugs alarm groups into the generic Excel import: the base importer drives extraction, per-item
 * saving and batch saving through the three collaborators handed to the constructor, while this
 * class supplies the sheet name to read and the import type it answers to. The import entry point
 * is overridden only to put a permission check in front of it.
 */
package com.garritia.mono.alarm.services.impexp;

import com.garritia.mono.alarm.model.AlarmGroup;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.enums.ImportExportType;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
public class AlarmGroupImporter extends AbstractImporter<AlarmGroup> {
    private static final String sheetName = "Alarm Groups";

    @Override
    public String getSheetName() {
        return sheetName;
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.ALARM_GROUP;
    }

    public AlarmGroupImporter(SheetExtractor<AlarmGroup> sheetExtractor, ItemSaver<AlarmGroup> itemSaver,
                              BatchSaver<AlarmGroup> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }

    /**
     * Spring Security checks this authority before the call reaches the base import, so a caller
     * without it gets an access-denied error and no rows are read or saved.
     */
    @PreAuthorize("hasAuthority('IMPORT_ALARM_GROUPS')")
    @Override
    public ImportResult importWorkbook(Workbook workbook, ZipFile zipFile) {
        return super.importWorkbook(workbook, zipFile);
    }
}
