/*
 * Imports the IEC 104 device sheet through the generic AbstractSheetImporter. The constructor
 * passes the extractor, the single-item saver and the batch saver to the base class. This class
 * adds only the sheet name, the DEVICE import type and a per-device preparation step that calls
 * the connection service.
 */
package com.garritia.mono.communication.protocols.iec104.services.impexp;

import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.communication.protocols.iec104.service.Iec104ConnectionService;
import com.garritia.mono.datatransfer.model.DataTransferSummary;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class Iec104DeviceDataTransferService extends AbstractSheetImporter<Iec104Device> {
    private final Iec104ConnectionService iec104Service;

    @Override
    public String getSheetName() {
        return DataTransferSummary.decodeString("");
    }

    @Override
    protected void prepareItem(Iec104Device device) {
        // Delegates entirely to Iec104ConnectionService.prepareDevice; this class keeps no
        // per-device state of its own.
        this.iec104Service.prepareDevice(device);
    }

    public Iec104DeviceDataTransferService(
            ModelExtractor<Iec104Device> modelExtractor,
            ModelSaver<Iec104Device> modelSaver,
            BatchSaver<Iec104Device> batchSaver,
            Iec104ConnectionService iec104Service) {
        // The same service is also kept locally because prepareItem needs it and the base
        // constructor does not take it.
        super(modelExtractor, modelSaver, batchSaver);
        this.iec104Service = iec104Service;
    }

    @Override
    public ImportExportType getCheckType() {
        // Classifies this importer as handling DEVICE rows within ImportExportType.
        return ImportExportType.DEVICE;
    }
}
