/*
 * Plugs local frames into the generic sheet import. AbstractSheetImporter receives the extractor
 * and both savers. This class supplies the sheet name, reports ImportExportType.FRAME as its check
 * type, and hands each frame to LocalConnectionService.prepareFrame through prepareItem.
 */
package com.garritia.mono.communication.protocols.local.excel;

import com.garritia.mono.animation.model.RunAnimScriptDto;
import com.garritia.mono.communication.protocols.local.model.LocalFrame;
import com.garritia.mono.communication.protocols.local.service.LocalConnectionService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class LocalFrameImporter extends AbstractSheetImporter<LocalFrame> {

    /**
     * Used only by prepareItem; the extractor and savers are kept by the base class.
     */
    private final LocalConnectionService connectionService;

    public LocalFrameImporter(ModelExtractor<LocalFrame> modelExtractor, ModelSaver<LocalFrame> modelSaver,
                              BatchSaver<LocalFrame> batchModelSaver, LocalConnectionService connectionService) {
        super(modelExtractor, modelSaver, batchModelSaver);
        this.connectionService = connectionService;
    }


    @Override
    protected void prepareItem(LocalFrame model) {
        connectionService.prepareFrame(model);
    }

    @Override
    public String getSheetName() {
        // The name is produced by a static helper each time it is asked for.
        return RunAnimScriptDto.decodeString("");
    }

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.FRAME;
    }

}
