/*
 * Imports both the trend sheet and the trend tag sheet of one workbook as a single TREND import
 * and returns one merged result.
 */
package com.garritia.mono.trend.transfer;

import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.rowimport.SheetImporter;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
public class TrendWorkbookImporter implements SheetImporter {
    private final TrendImportExportHandler trendImporter;
    private final TrendTagImpExpHandler tagImporter;

    /**
     * The annotation requires the IMPORT_TRENDS authority before the method body runs, so without
     * it neither sheet is imported.
     */
    @PreAuthorize("hasAuthority('IMPORT_TRENDS')")
    @Override
    public ImportResult importFromWorkbook(Workbook wb, ZipFile zipFile) {
        // The trend import runs first because Java evaluates the receiver before the argument; if
        // it throws, the tag import never starts.
        return trendImporter.importFromWorkbook(wb, zipFile).combine(tagImporter.importFromWorkbook(wb, zipFile));
    }

    public TrendWorkbookImporter(TrendImportExportHandler trendImporter, TrendTagImpExpHandler tagImporter) {
        this.trendImporter = trendImporter;
        this.tagImporter = tagImporter;
    }

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.TREND;
    }
}
