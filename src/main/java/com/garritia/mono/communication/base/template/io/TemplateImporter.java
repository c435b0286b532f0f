/*
 * Imports the templates of one protocol from a workbook by running three row importers, for
 * device, frame and variable templates, in that order and merging their three results into one
 * ImportResult. Subclasses fix the concrete template types through the generic parameters and
 * supply the three importers. The variable row reader in this package looks up device and frame
 * templates by name, and the variable importer runs last.
 */
package com.garritia.mono.communication.base.template.io;

import com.garritia.mono.communication.base.template.model.DeviceTemplate;
import com.garritia.mono.communication.base.template.model.FrameTemplate;
import com.garritia.mono.communication.base.template.model.VariableTemplate;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.Importer;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.enums.ImportExportType;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;

/**
 * The three bounds tie the types together, so the device, frame and variable templates of one
 * subclass all refer to each other.
 */
public abstract class TemplateImporter<TDeviceTemplate extends DeviceTemplate<TFrameTemplate>,
        TFrameTemplate extends FrameTemplate<TDeviceTemplate, TVariableTemplate>,
        TVariableTemplate extends VariableTemplate<TFrameTemplate, TDeviceTemplate>>
        implements Importer {

    private final AbstractImporter<TVariableTemplate> variableImporter;
    private final AbstractImporter<TDeviceTemplate> deviceImporter;
    private final AbstractImporter<TFrameTemplate> frameImporter;

    protected TemplateImporter(AbstractImporter<TDeviceTemplate> deviceImporter,
                            AbstractImporter<TFrameTemplate> frameImporter,
                            AbstractImporter<TVariableTemplate> variableImporter) {
        this.deviceImporter = deviceImporter;
        this.frameImporter = frameImporter;
        this.variableImporter = variableImporter;
    }

    /**
     * Spring Security checks IMPORT_TEMPLATE_ITEMS before any of the three importers runs.
     */
    @Override
    @PreAuthorize("hasAuthority('IMPORT_TEMPLATE_ITEMS')")
    public ImportResult importWorkbook(Workbook workbook, ZipFile zipFile) {
        // Java evaluates the receiver before the arguments, so the device import runs first, then
        // the frame import, then the variable import. All three run even when an earlier result
        // reports problems, because nothing here inspects a result before calling combine.
        return this.deviceImporter.importWorkbook(workbook, zipFile)
                .combine(this.frameImporter.importWorkbook(workbook, zipFile))
                .combine(this.variableImporter.importWorkbook(workbook, zipFile));
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.TEMPLATE;
    }
}
