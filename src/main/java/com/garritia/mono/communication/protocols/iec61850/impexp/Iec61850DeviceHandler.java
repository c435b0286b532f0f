/*
 * Spring bean that imports IEC 61850 device rows through the generic AbstractSheetImporter
 * pipeline. It adds a per-device preparation step that hands each device to the accessor, reports
 * DEVICE as its check type and names the sheet it reads. Extraction and saving are left to the
 * injected extractor, model writer and batch writer.
 */
package com.garritia.mono.communication.protocols.iec61850.impexp;

import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Device;
import com.garritia.mono.communication.protocols.iec61850.services.Iec61850ConnectionAccessor;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.tracking.restcontrollers.MapVariableController;

import org.springframework.stereotype.Component;

@Component
public class Iec61850DeviceHandler extends AbstractSheetImporter<Iec61850Device> {

    private final Iec61850ConnectionAccessor iec61850Service;

    @Override
    protected void prepareItem(Iec61850Device device) {
        iec61850Service.prepareDevice(device);
    }

    /**
     * Tags this importer with the DEVICE import/export type for the base class's checks.
     */
    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.DEVICE;
    }

    @Override
    public String getSheetName() {
        return MapVariableController.decodeString("");
    }

    public Iec61850DeviceHandler(ModelExtractor<Iec61850Device> modelExtractor, ModelSaver<Iec61850Device> modelWriter, BatchSaver<Iec61850Device> batchWriter, Iec61850ConnectionAccessor iec61850Service) {
        super(modelExtractor, modelWriter, batchWriter);
        this.iec61850Service = iec61850Service;
    }

}
