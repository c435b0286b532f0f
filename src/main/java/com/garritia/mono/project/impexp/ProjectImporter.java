/*
 * Imports projects from the workbook sheet named "Projects" through the shared AbstractImporter
 * logic. That logic is built from a sheet extractor, a per-item saver and a batch saver passed to
 * the constructor. This override adds the IMPORT_PROJECTS authority check and otherwise calls the
 * inherited import unchanged.
 */
package com.garritia.mono.project.impexp;

import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.project.model.Project;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
public class ProjectImporter extends AbstractImporter<Project> {
    /**
     * The authority is checked before delegating, so an unauthorised caller never reaches the
     * inherited import.
     */
    @Override
    @PreAuthorize("hasAuthority('IMPORT_PROJECTS')")
    public ImportResult importWorkbook(Workbook wb, ZipFile zipFile) {
        return super.importWorkbook(wb, zipFile);
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.PROJECTS;
    }

    /**
     * Value returned by getSheetName, which names the sheet that holds the project rows.
     */
    private static final String sheetName = "Projects";

    @Override
    public String getSheetName() {
        return sheetName;
    }

    public ProjectImporter(SheetExtractor<Project> sheetExtractor, ItemSaver<Project> itemSaver,
                           BatchSaver<Project> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }
}
