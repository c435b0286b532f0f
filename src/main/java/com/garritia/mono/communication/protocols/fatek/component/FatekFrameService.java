package com.garritia.mono.communication.protocols.fatek.component;

import com.garritia.mono.auth.RunAsSecurityExecutor;
import com.garritia.mono.communication.protocols.fatek.model.FatekFrame;
import com.garritia.mono.communication.protocols.fatek.services.FatekConnectionService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component("fatekFrameSheetImporter")
public class FatekFrameService extends AbstractSheetImporter<FatekFrame> {

    private final FatekConnectionService fatekService;

    public FatekFrameService(ModelExtractor<FatekFrame> modelExtractor, ModelSaver<FatekFrame> modelSaver,
                             BatchSaver<FatekFrame> batchSaver, FatekConnectionService fatekService) {
        super(modelExtractor, modelSaver, batchSaver);
        this.fatekService = fatekService;
    }

    /**
     * Returns the name of the sheet in the Excel file that contains the Fatek frames.
     * @return The name of the sheet containing Fatek frames.
     */
    @Override
    public String getSheetName() {
        return RunAsSecurityExecutor.decode("");
    }

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.FATEK_FRAME;
    }

    /**
     * Prepares a Fatek frame for import using the fatekService.
     *
     * @param item the Fatek frame to be prepared.
     */
    @Override
    protected void prepareItem(FatekFrame item) {
        fatekService.prepareFrame(item);
    }
}
