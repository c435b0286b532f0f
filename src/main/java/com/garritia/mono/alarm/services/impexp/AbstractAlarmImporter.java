/*
 * Shared base for the alarm sheet importers. It reports the ALARM format and puts an authority
 * check around the inherited workbook import, while the sheet extractor, item saver and batch
 * saver pass unchanged to AbstractImporter.
 */
package com.garritia.mono.alarm.services.impexp;

import com.garritia.mono.alarm.model.Alarm;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.enums.ImportExportType;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;

/**
 * Base class for importing alarms from an Excel workbook sheet
 */
abstract class AbstractAlarmImporter<T extends Alarm> extends AbstractImporter<T> {
    @Override
    public ImportExportType getFormat() {
        return ImportExportType.ALARM;
    }

    /**
     * Spring Security checks for the IMPORT_ALARMS authority before the inherited import runs, so
     * each sheet importer is guarded on its own.
     */
    @Override
    @PreAuthorize("hasAuthority('IMPORT_ALARMS')")
    public ImportResult importWorkbook(Workbook workbook, ZipFile zipFile) {
        return super.importWorkbook(workbook, zipFile);
    }

    /**
     * Subclasses only choose the alarm type and sheet name; the three collaborators for that type
     * come in here.
     */
    protected AbstractAlarmImporter(SheetExtractor<T> sheetExtractor, ItemSaver<T> itemSaver, BatchSaver<T> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }
}
