/*
 * Imports OPC DA frames through the generic AbstractSheetImporter, using the injected extractor
 * and savers. The prepareItem hook sends each frame to OpcDaConnectionService.prepareFrame.
 * getCheckType reports ImportExportType.CHECK, the same value the device importer returns.
 */
package com.garritia.mono.communication.protocols.opcda.persistence;

import com.garritia.mono.communication.protocols.opcda.model.OpcDaFrame;
import com.garritia.mono.communication.protocols.opcda.services.OpcDaConnectionService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.model.ExtractedItem;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class OpcDaFrameImporter extends AbstractSheetImporter<OpcDaFrame> {
    private final OpcDaConnectionService opcDaService;

    public OpcDaFrameImporter(ModelExtractor<OpcDaFrame> extractor, ModelSaver<OpcDaFrame> saver, BatchSaver<OpcDaFrame> batchSaver, OpcDaConnectionService service) {
        super(extractor, saver, batchSaver);
        opcDaService = service;
    }

    @Override
    protected void prepareItem(OpcDaFrame item) {
        // Frame preparation is handed to the same connection service that the device importer uses
        // for devices.
        opcDaService.prepareFrame(item);
    }

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.CHECK;
    }

    @Override
    public String getSheetName() {
        return ExtractedItem.decodeString("");
    }
}
