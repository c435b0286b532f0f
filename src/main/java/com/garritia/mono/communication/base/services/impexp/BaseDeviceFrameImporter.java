/*
 * Imports one protocol's devices and frames from the connection-items workbook. It runs a device
 * importer and then a frame importer over the same workbook and archive, and merges their results
 * with ImportResult.combine. Subclasses only supply the two importers through the constructor.
 */
package com.garritia.mono.communication.base.services.impexp;

import com.garritia.mono.communication.base.model.Device;
import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.Importer;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.enums.ImportExportType;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;

public abstract class BaseDeviceFrameImporter<
        TDevice extends Device<?, ?>,
        TFrame extends Frame<?, ?>>
        implements Importer {
    /**
     * Receives the workbook first, so its result is the one the frame result is combined into.
     */
    private final AbstractImporter<TDevice> deviceImporter;
    private final AbstractImporter<TFrame> frameImporter;

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.CONNECTION_ITEMS;
    }

    @Override
    @PreAuthorize("hasAuthority('IMPORT_CONNECTION_ITEMS')")
    public ImportResult importWorkbook(Workbook workbook, ZipFile zipArchive) {
        // The device import runs before the frame import because it is the receiver of combine and
        // is evaluated first. The frame import still runs after it unless the device import
        // throws.
        return deviceImporter.importWorkbook(workbook, zipArchive)
                .combine(frameImporter.importWorkbook(workbook, zipArchive));
    }

    protected BaseDeviceFrameImporter(AbstractImporter<TDevice> deviceImporter,
                                      AbstractImporter<TFrame> frameImporter) {
        this.deviceImporter = deviceImporter;
        this.frameImporter = frameImporter;
    }
}
