/*
 * Imports device, frame and variable templates from one workbook and zip by running three sheet
 * importers in that fixed order and merging their ImportResult values with combine. Devices come
 * first and variables last, so within one call the frames and variables can find the templates
 * they refer to by name. Calling importFromWorkbook requires the IMPORT_TEMPLATE_ITEMS authority
 * through Spring Security's PreAuthorize check, and getCheckType tags this importer as
 * ITEM_TEMPLATE.
 */
package com.garritia.mono.communication.base.template.export;

import com.garritia.mono.communication.base.template.model.DeviceTemplate;
import com.garritia.mono.communication.base.template.model.FrameTemplate;
import com.garritia.mono.communication.base.template.model.VariableTemplate;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.SheetImporter;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;

/**
 * Imports device, frame and variable templates
 */
public abstract class ItemTemplateImporter<TDeviceTemplate extends DeviceTemplate<TFrameTemplate>, TFrameTemplate extends FrameTemplate<TDeviceTemplate, TVariableTemplate>, TVariableTemplate extends VariableTemplate<TFrameTemplate, TDeviceTemplate>>
        implements SheetImporter {

    /**
     * All three are set once in the constructor and shared by every import call.
     */
    private final AbstractSheetImporter<TVariableTemplate> variableTemplateImporter;
    private final AbstractSheetImporter<TDeviceTemplate> deviceTemplateImporter;
    private final AbstractSheetImporter<TFrameTemplate> frameTemplateImporter;

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.ITEM_TEMPLATE;
    }

    /**
     * PreAuthorize is enforced only when the call goes through a Spring security proxy; a direct
     * call from inside the object skips the check.
     */
    @Override
    @PreAuthorize("hasAuthority('IMPORT_TEMPLATE_ITEMS')")
    public ImportResult importFromWorkbook(Workbook workbook, ZipFile zip) {
        // Java evaluates the receiver before the arguments, so the device import finishes before
        // the frame import starts, and the variable import runs last. No step is skipped based on
        // an earlier result.
        return this.deviceTemplateImporter.importFromWorkbook(workbook, zip)
                .combine(this.frameTemplateImporter.importFromWorkbook(workbook, zip))
                .combine(this.variableTemplateImporter.importFromWorkbook(workbook, zip));
    }

    /**
     * The parameters run in device, frame, variable order, which differs from the order the fields
     * are declared in.
     */
    protected ItemTemplateImporter(AbstractSheetImporter<TDeviceTemplate> deviceTemplateImporter,
                                   AbstractSheetImporter<TFrameTemplate> frameTemplateImporter,
                                   AbstractSheetImporter<TVariableTemplate> variableTemplateImporter) {
        this.deviceTemplateImporter = deviceTemplateImporter;
        this.frameTemplateImporter = frameTemplateImporter;
        this.variableTemplateImporter = variableTemplateImporter;
    }
}
