/*
 * Base class for importers of CustomQuery subtypes. It reuses AbstractImporter's extraction and
 * saving pipeline unchanged, and adds only an authority check on the import entry point.
 */
package com.garritia.mono.datasource.base.impexp;

import com.garritia.mono.custom_datasource.base.model.CustomQuery;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.model.ImportResult;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;

public abstract class CustomQueryImporter<T extends CustomQuery> extends AbstractImporter<T> {

    public CustomQueryImporter(SheetExtractor<T> sheetExtractor,
                               ItemSaver<T> itemSaver, BatchSaver<T> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }

    /**
     * Overridden only to attach the IMPORT_CUSTOM_QUERY check, which is enforced when the call
     * goes through the Spring proxy, before the inherited import logic runs.
     */
    @Override
    @PreAuthorize("hasAuthority('IMPORT_CUSTOM_QUERY')")
    public ImportResult importWorkbook(Workbook workbook, ZipFile zipFile) {
        return super.importWorkbook(workbook, zipFile);
    }
}
