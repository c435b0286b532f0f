/*
 * Runs the trend import as one unit by chaining the trend sheet importer and the trend tag sheet
 * importer over the same workbook and zip. It merges their results into one.
 */
package com.garritia.mono.trend.transfer;

import com.garritia.mono.impexp.excel.Importer;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.enums.ImportExportType;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
public class TrendDataImporter implements Importer {
    private final TrendTransfer trendTransfer;
    private final TrendTagTransfer trendTagTransfer;

    /**
     * Spring Security lets this run only for callers holding the IMPORT_TRENDS authority.
     */
    @Override
    @PreAuthorize("hasAuthority('IMPORT_TRENDS')")
    public ImportResult importWorkbook( Workbook wb, ZipFile data) {
        // Trends are imported before tags. Tag rows resolve their trend by project and trend name
        // through TrendService, so this order matters when tags refer to trends from the same
        // workbook.
        return trendTransfer.importWorkbook(wb, data)
                            .combine(trendTagTransfer.importWorkbook(wb, data));
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.TREND;
    }

    public TrendDataImporter(TrendTransfer trendTransfer, TrendTagTransfer trendTagTransfer) {
        this.trendTransfer = trendTransfer;
        this.trendTagTransfer = trendTagTransfer;
    }
}
