/*
 * Imports one protocol's device and frame sheets as a single step. The call goes to two sheet
 * importers over the same workbook and zip file. Their two results are merged into one
 * ImportResult.
 */
package com.garritia.mono.communication.base.services.imports;

import com.garritia.mono.communication.base.model.Device;
import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.SheetImporter;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;

/**
 * Imports the device sheet and then the frame sheet of one protocol.
 */
public abstract class AbstractDeviceFrameService<TDevice extends Device<?, ?>, TFrame extends Frame<?, ?>> implements SheetImporter {

    protected final AbstractSheetImporter<TDevice> deviceImporter;
    protected final AbstractSheetImporter<TFrame> frameImporter;

    protected AbstractDeviceFrameService(AbstractSheetImporter<TDevice> deviceImporter, AbstractSheetImporter<TFrame> frameImporter) {
        this.deviceImporter = deviceImporter;
        this.frameImporter = frameImporter;
    }

    /**
     * Java evaluates the receiver before the argument, so the device sheet is always imported
     * before the frame sheet. Both calls get the same workbook and zip file, and the device
     * result's combine merges the two.
     */
    @Override
    public ImportResult importFromWorkbook(Workbook workbook, ZipFile zipFile) {
        return deviceImporter.importFromWorkbook(workbook, zipFile)
                .combine(frameImporter.importFromWorkbook(workbook, zipFile));
    }

    /**
     * Reports DEVICE even though frames are imported here as well.
     */
    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.DEVICE;
    }
}
