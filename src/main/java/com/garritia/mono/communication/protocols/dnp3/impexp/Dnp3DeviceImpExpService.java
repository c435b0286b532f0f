/*
 * Imports rows of the DNP3 device sheet by plugging a row extractor, a per-row saver and a batch
 * saver into the generic sheet importer, and tags the sheet with the DEVICE check type. Each
 * imported device goes to ConnectionService.prepareDevice through prepareItem, a hook the parent
 * calls.
 */
package com.garritia.mono.communication.protocols.dnp3.impexp;

import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.communication.protocols.dnp3.service.ConnectionService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.sms.model.dataport.DataportSendSmsRequest;

import org.springframework.stereotype.Component;

/**
 * Import and export service for DNP3 devices
 */
@Component
public class Dnp3DeviceImpExpService extends AbstractSheetImporter<Dnp3Device> {

    private final ConnectionService deviceService;


    /**
     * Spring matches each argument by generic type; Dnp3DeviceEventHandler is one ModelSaver of
     * Dnp3Device that can fill modelSaver.
     */
    public Dnp3DeviceImpExpService(ModelExtractor<Dnp3Device> modelExtractor,
                                  ModelSaver<Dnp3Device> modelSaver,
                                  BatchSaver<Dnp3Device> batchSaver,
                                  ConnectionService deviceService) {
        super(modelExtractor, modelSaver, batchSaver);
        this.deviceService = deviceService;
    }

    @Override
    public String getSheetName() {
        return DataportSendSmsRequest.decodeString("");
    }

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.DEVICE;
    }

    /**
     * Passes the imported device to the DNP3 service.
     *
     * @param device device to persist.
     */
    @Override
    protected void prepareItem(Dnp3Device device) {
        // Only delegates, so what preparing a device involves lives in ConnectionService.
        this.deviceService.prepareDevice(device);
    }
}
