/*
 * Exposes animation import as an Importer. It reports the ANIMATION format and runs a workbook
 * import by handing the workbook and archive to its animation importer, returning that importer's
 * result unchanged.
 */
package com.garritia.mono.animation.excel;

import com.garritia.mono.animation.impexp.AnimationImporter;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.excel.Importer;
import com.garritia.mono.impexp.model.ImportResult;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

/**
 * The animation importer that the import coordinator runs: animations, elements, joins and scripts
 * through {@link AnimationImporter}.
 */
@Component
public class AnimationWorkbookImporter implements Importer {
    private final AnimationImporter animationImporter;

    /**
     * Spring method security lets this call through only for a caller holding the
     * IMPORT_ANIMATIONS authority. Any other caller is refused before any import work starts.
     */
    @Override
    @PreAuthorize("hasAuthority('IMPORT_ANIMATIONS')")
    public ImportResult importWorkbook(Workbook workbook, ZipFile folder) {
        return animationImporter.importFromWorkbook(workbook, folder);
    }

    public AnimationWorkbookImporter(AnimationImporter animationImporter) {
        this.animationImporter = animationImporter;
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.ANIMATION;
    }
}
