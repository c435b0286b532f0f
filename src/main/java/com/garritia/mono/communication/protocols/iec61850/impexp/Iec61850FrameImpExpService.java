package com.garritia.mono.communication.protocols.iec61850.impexp;

import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Frame;
import com.garritia.mono.communication.protocols.iec61850.services.Iec61850ConnectionAccessor;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.project.services.DefaultValues;

import org.springframework.stereotype.Component;

/**
 * IEC61850 implementation of {@link AbstractSheetImporter}.
 */
@Component
public class Iec61850FrameImpExpService extends AbstractSheetImporter<Iec61850Frame>{

    private final Iec61850ConnectionAccessor frameService;

    /**
     * Instantiates a new IEC61850 frame imp exp service.
     *
     * @param modelExtractor the model extractor for frame
     * @param itemHandler    the item handler for frame
     * @param batchImporter  the batch importer for frame
     * @param frameService    instance of {@link Iec61850ConnectionAccessor} to use in
     *                       {@link #prepareItem(Iec61850Frame)} function
     */
    public Iec61850FrameImpExpService(ModelExtractor<Iec61850Frame> modelExtractor,
                                      ModelSaver<Iec61850Frame> itemHandler,
                                      BatchSaver<Iec61850Frame> batchImporter,
                                      Iec61850ConnectionAccessor frameService) {
        super(modelExtractor, itemHandler, batchImporter);
        this.frameService = frameService;
    }

    /**
     * Saves or updates given frame.
     *
     * @param frame frame to be prepared.
     */
    @Override
    protected void prepareItem(Iec61850Frame frame) {
        frameService.prepareFrame(frame);
    }

    /**
     * Returns sheetName for a specific group
     *
     * @return frame sheet name
     */
    @Override
    public String getSheetName() {
        return DefaultValues.decode("");
    }


    /**
     * Returns a specific import export type for a group
     *
     * @return import export type
     */
    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.FRAME;
    }

}
