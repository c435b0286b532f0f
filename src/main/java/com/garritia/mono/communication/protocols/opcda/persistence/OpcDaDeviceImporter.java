/*
 * Imports OPC DA devices through the generic AbstractSheetImporter, which receives the injected
 * extractor and both savers. The prepareItem hook passes each device to
 * OpcDaConnectionService.prepareDevice. getCheckType reports ImportExportType.CHECK to the base
 * class.
 */
package com.garritia.mono.communication.protocols.opcda.persistence;

import com.garritia.mono.communication.protocols.opcda.model.OpcDaDevice;
import com.garritia.mono.communication.protocols.opcda.services.OpcDaConnectionService;
import com.garritia.mono.impexp.services.MetaDataService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class OpcDaDeviceImporter extends AbstractSheetImporter<OpcDaDevice> {
    private final OpcDaConnectionService opcDaService;

    public OpcDaDeviceImporter(ModelExtractor<OpcDaDevice> extractor, ModelSaver<OpcDaDevice> saver, BatchSaver<OpcDaDevice> batchSaver, OpcDaConnectionService service) {
        super(extractor, saver, batchSaver);
        opcDaService = service;
    }

    @Override
    public ImportExportType getCheckType() {
        // Constant result, the same CHECK value that the frame importer returns.
        return ImportExportType.CHECK;
    }

    @Override
    protected void prepareItem(OpcDaDevice item) {
        // All device-specific preparation happens in the connection service, so this importer only
        // forwards each item.
        opcDaService.prepareDevice(item);
    }

    @Override
    public String getSheetName() {
        return MetaDataService.decodeString("");
    }
}
