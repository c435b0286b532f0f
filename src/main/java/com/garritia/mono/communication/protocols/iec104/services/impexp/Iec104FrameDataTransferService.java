/*
 * Binds the generic sheet importer to Iec104Frame: it supplies the sheet name, runs each frame
 * through Iec104ConnectionService.prepareFrame, and reports FRAME as its import type. The
 * extractor and both savers go straight to AbstractSheetImporter, and the service is kept only for
 * the preparation step.
 */
package com.garritia.mono.communication.protocols.iec104.services.impexp;

import com.garritia.mono.animation.evaluate.AnimationEvaluator;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.service.Iec104ConnectionService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

/**
 * Imports the IEC104 frame sheet (the sheet {@link Iec104ExportFieldMapper} writes the frames to).
 */
@Component
public class Iec104FrameDataTransferService extends AbstractSheetImporter<Iec104Frame> {
    private final Iec104ConnectionService iec104Service;

    @Override
    public String getSheetName() {
        return AnimationEvaluator.m_aga("");
    }

    @Override
    protected void prepareItem(Iec104Frame frame) {
        // Preparation is left entirely to the service, so any change to how a frame is made ready
        // belongs in prepareFrame.
        this.iec104Service.prepareFrame(frame);
    }

    public Iec104FrameDataTransferService(
            ModelExtractor<Iec104Frame> modelExtractor,
            ModelSaver<Iec104Frame> modelSaver,
            BatchSaver<Iec104Frame> batchSaver,
            Iec104ConnectionService iec104Service) {
        super(modelExtractor, modelSaver, batchSaver);
        this.iec104Service = iec104Service;
    }

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.FRAME;
    }
}
