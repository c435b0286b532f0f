/*
 * Sheet importer for Ethernet/IP frames. The generic base gets the injected extractor, saver and
 * batch saver for EthernetIpFrame, and this class supplies the sheet name, the FRAME import type
 * and a preparation step for each frame, run by EthernetIpConnectionService.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.connection;

import com.garritia.mono.animation.services.AnimationKeys;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpFrame;
import com.garritia.mono.communication.protocols.ethernet_ip.services.EthernetIpConnectionService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

/**
 * {@link AbstractSheetImporter} of Ethernet/IP frames (the frame sheet of {@link EthernetIpDeviceFrameService}).
 */
@Component
public class EthernetIpFrameSheetImporter extends AbstractSheetImporter<EthernetIpFrame> {

    private final EthernetIpConnectionService connectionService;

    public EthernetIpFrameSheetImporter(ModelExtractor<EthernetIpFrame> extractor,
                                        ModelSaver<EthernetIpFrame> saver,
                                        BatchSaver<EthernetIpFrame> batchSaver,
                                        EthernetIpConnectionService connectionService) {
        super(extractor, saver, batchSaver);
        this.connectionService = connectionService;
    }

    @Override
    public String getSheetName() {
        // Computed by AnimationKeys.decode on each call rather than held in a constant.
        return AnimationKeys.decode("");
    }

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.FRAME;
    }

    /**
     * Delegates to prepareFrame on the connection service, so frames are prepared by the same
     * service that prepares connections in EthernetIpConnectionHandler.
     */
    @Override
    protected void prepareItem(EthernetIpFrame frame) {
        connectionService.prepareFrame(frame);
    }
}
