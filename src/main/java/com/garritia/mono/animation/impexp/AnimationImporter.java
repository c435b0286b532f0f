/*
 * Entry point for importing animations from a workbook: it runs four sheet importers, for
 * animations, elements, joins and scripts, and merges their ImportResult objects into one. The
 * animation sheet is processed first, so element rows, which look up their animation by project
 * and name, run after it.
 */
package com.garritia.mono.animation.impexp;

import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.rowimport.SheetImporter;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
public class AnimationImporter implements SheetImporter {
    private final AnimationPersister animationImporter;
    private final AnimationElementImporter elementImporter;
    private final AnimationScriptPersister scriptImporter;
    private final AnimationJoinPersister joinImporter;

    public AnimationImporter(AnimationPersister animationImporter, AnimationElementImporter elementImporter, AnimationScriptPersister scriptImporter, AnimationJoinPersister joinImporter) {
        this.animationImporter = animationImporter;
        this.elementImporter = elementImporter;
        this.scriptImporter = scriptImporter;
        this.joinImporter = joinImporter;
    }

    @Override
    @PreAuthorize("hasAuthority('IMPORT_ANIMATIONS')")
    public ImportResult importFromWorkbook(Workbook workbook, ZipFile zipFile) {
        // Java evaluates each receiver before its argument, so the importers run left to right in
        // the order animations, elements, joins, scripts, and each result is combined into the one
        // before it.
        return animationImporter.importFromWorkbook(workbook, zipFile).combine(elementImporter.importFromWorkbook(workbook, zipFile)).combine(joinImporter.importFromWorkbook(workbook, zipFile)).combine(scriptImporter.importFromWorkbook(workbook, zipFile));
    }

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.ANIMATION;
    }
}
