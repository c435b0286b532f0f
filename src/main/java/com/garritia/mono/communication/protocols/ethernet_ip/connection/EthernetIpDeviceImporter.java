package com.garritia.mono.communication.protocols.ethernet_ip.connection;

import com.garritia.mono.animation.evaluate.AnimationEvaluator;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpDevice;
import com.garritia.mono.communication.protocols.ethernet_ip.services.EthernetIpConnectionService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

/**
 * {@link AbstractSheetImporter} implementation for Ethernet/IP.
 */
@Component
public class EthernetIpDeviceImporter extends AbstractSheetImporter<EthernetIpDevice> {

    private final EthernetIpConnectionService communicationService;

    /**
     * Creates an importer with given params.
     * @param extractor to extract devices
     * @param saver to save devices
     * @param batchSaver to save devices
     * @param communicationService service to prepare devices
     */
    public EthernetIpDeviceImporter(ModelExtractor<EthernetIpDevice> extractor, ModelSaver<EthernetIpDevice> saver, BatchSaver<EthernetIpDevice> batchSaver, EthernetIpConnectionService communicationService) {
        super(extractor, saver, batchSaver);
        this.communicationService = communicationService;
    }

    @Override
    public String getSheetName() {
        return AnimationEvaluator.decode("");
    }

    /**
     * Gets the import/export type this importer is checked against.
     * @return import/export type of this sheet
     */
    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.CONNECTION;
    }

    /**
     * Prepares the given device using the communication service.
     * @param model device to save
     */
    @Override
    protected void prepareItem(EthernetIpDevice model) {
        communicationService.prepareDevice(model);
    }

}
