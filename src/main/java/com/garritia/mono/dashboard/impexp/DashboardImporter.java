/*
 * Runs the full dashboard import, groups first and then boards, and returns both results merged.
 * The IMPORT_DASHBOARD authority guards the whole sequence.
 */
package com.garritia.mono.dashboard.impexp;

import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.rowimport.SheetImporter;

import java.util.zip.ZipFile;

import lombok.RequiredArgsConstructor;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class DashboardImporter implements SheetImporter {

    private final DashboardGroupImporter groupImporter;
    private final DashboardBoardImporter boardImporter;

    @Override
    @PreAuthorize("hasAuthority('IMPORT_DASHBOARD')")
    public ImportResult importFromWorkbook(Workbook workbook, ZipFile zipFile) {
        // Java evaluates the receiver call before the argument, so group rows are processed before
        // the board rows that look up their group by name. The two results are then merged with
        // combine.
        return groupImporter.importFromWorkbook(workbook, zipFile).combine(boardImporter.importFromWorkbook(workbook, zipFile));
    }

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.DASHBOARD;
    }
}
