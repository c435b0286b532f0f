/*
 * Configures the shared sheet importer for local devices. AbstractSheetImporter receives the
 * extractor, the single-row saver and the batch saver. This subclass adds the sheet name, the
 * import type and a per-device preparation step, and it delegates that step to
 * LocalConnectionService, the same service the savers write through.
 */
package com.garritia.mono.communication.protocols.local.excel;

import com.garritia.mono.communication.protocols.local.model.LocalDevice;
import com.garritia.mono.communication.protocols.local.service.LocalConnectionService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.mail.model.MailFilter;

import org.springframework.stereotype.Component;

/**
 * Local device importer
 */
@Component
public class LocalDeviceImporter extends AbstractSheetImporter<LocalDevice> {

    /**
     * Local connection service
     */
    private final LocalConnectionService localService;

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSheetName() {
        return MailFilter.decodeString("");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void prepareItem(LocalDevice localDevice) {
        // Does no work itself, because all preparation of the device is left to prepareDevice on
        // the service.
        localService.prepareDevice(localDevice);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ImportExportType getCheckType() {
        // Tags this importer with the LOCAL_DEVICE import/export type.
        return ImportExportType.LOCAL_DEVICE;
    }

    public LocalDeviceImporter(ModelExtractor<LocalDevice> extractor,
            ModelSaver<LocalDevice> saver, BatchSaver<LocalDevice> batchSaver,
            LocalConnectionService localService) {
        super(extractor, saver, batchSaver);
        // prepareItem needs this field, and that is the only use of the service in this class.
        this.localService = localService;
    }
}
