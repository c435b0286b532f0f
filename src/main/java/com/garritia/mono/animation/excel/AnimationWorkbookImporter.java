package com.garritia.mono.animation.excel;

import com.garritia.mono.impexp.excel.Importer;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.enums.ImportExportType;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
public class AnimationWorkbookImporter implements Importer {
    private final ElementImporter placeholderImporter;
    private final ElementImporter2 elementImporter;
    private final AnimationImporter animationImporter;
    private final ScriptImporter scriptImporter;

    @Override
    @PreAuthorize("hasAuthority('IMPORT_ANIMATIONS')")
    public ImportResult importWorkbook(Workbook workbook, ZipFile folder) {
        return animationImporter.importWorkbook(workbook, folder)
                .combine(elementImporter.importWorkbook(workbook, folder))
                .combine(placeholderImporter.importWorkbook(workbook, folder))
                .combine(scriptImporter.importWorkbook(workbook, folder));
    }

    /**
     * Constructor for {@link AnimationWorkbookImporter}
     * @param animationImporter provides functionality to import Animation objects from Excel sheet.
     * @param elementImporter provides functionality to import AnimationElement objects from Excel sheet.
     * @param scriptImporter provides functionality to import AnimationScript objects from Excel sheet.
     */
    public AnimationWorkbookImporter(AnimationImporter animationImporter, ElementImporter2 elementImporter, ScriptImporter scriptImporter, ElementImporter placeholderImporter) {
        this.animationImporter = animationImporter;
        this.elementImporter = elementImporter;
        this.scriptImporter = scriptImporter;
        this.placeholderImporter = placeholderImporter;

    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.ANIMATION;
    }
}
