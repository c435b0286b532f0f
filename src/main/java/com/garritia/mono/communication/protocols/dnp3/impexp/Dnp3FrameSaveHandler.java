/*
 * Sets up the DNP3 frame import on the generic sheet importer. The constructor passes the frame
 * extractor, single saver and batch saver to the base class. This class supplies the sheet name,
 * the FRAME import type and a prepareItem hook that sends each frame to the connection service's
 * prepareFrame.
 */
package com.garritia.mono.communication.protocols.dnp3.impexp;

import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.communication.protocols.dnp3.service.ConnectionService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.project.model.ConnectionClone;

import org.springframework.stereotype.Component;

@Component
public class Dnp3FrameSaveHandler extends AbstractSheetImporter<Dnp3Frame> {

    private final ConnectionService frameService;

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.FRAME;
    }

    /**
     * The frame service is kept only for prepareItem; the other three collaborators go to the base
     * importer.
     */
    public Dnp3FrameSaveHandler(ModelExtractor<Dnp3Frame> frameExtractor, ModelSaver<Dnp3Frame> frameProcessor, BatchSaver<Dnp3Frame> frameListProcessor, ConnectionService frameService) {
        super(frameExtractor, frameProcessor, frameListProcessor);
        this.frameService = frameService;
    }

    @Override
    public String getSheetName() {
        return ConnectionClone.m_LG("");
    }

    @Override
    protected void prepareItem(Dnp3Frame frame) {
        this.frameService.prepareFrame(frame);
    }
}
