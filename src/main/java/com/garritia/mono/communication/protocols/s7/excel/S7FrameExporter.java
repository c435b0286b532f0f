/*
 * Configures the import of the S7 frame sheet, despite the class name. The class supplies the
 * sheet name and the FRAME check type. It also hands each frame to ConnectionService.prepareFrame
 * through the prepareItem override. Row extraction, single saves and batch saves are left to the
 * collaborators given to AbstractSheetImporter.
 */
package com.garritia.mono.communication.protocols.s7.excel;

import com.garritia.mono.communication.base.restcontrollers.ConnectionManagementController;
import com.garritia.mono.communication.protocols.s7.model.S7Frame;
import com.garritia.mono.communication.protocols.s7.services.ConnectionService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class S7FrameExporter
        extends AbstractSheetImporter<S7Frame> {

    private final ConnectionService frameService;

    /**
     * Marks this importer as handling frames, as opposed to the other import and export types.
     */
    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.FRAME;
    }

    @Override
    public String getSheetName() {
        return ConnectionManagementController.decodeString("");
    }

    /**
     * Calls the service's prepareFrame on the frame before the base importer continues with it.
     */
    @Override
    protected void prepareItem(S7Frame frame) {
        frameService.prepareFrame(frame);
    }

    /**
     * Spring injects the extractor, savers and service. The first three go to the base importer,
     * and the service is kept only for prepareItem.
     */
    public S7FrameExporter(ModelExtractor<S7Frame> modelExtractor,
          ModelSaver<S7Frame> modelSaver,
          BatchSaver<S7Frame> batchSaver,
          ConnectionService protocolService) {
        super(modelExtractor, modelSaver, batchSaver);
        this.frameService = protocolService;
    }
}
