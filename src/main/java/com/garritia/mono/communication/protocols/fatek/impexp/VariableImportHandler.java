/*
 * Plugs the Fatek variable types into BaseVariableImporter. Spring supplies the extractor, the
 * per-item saver and the batch saver, and the sheet name is chosen here.
 */
package com.garritia.mono.communication.protocols.fatek.impexp;

import com.garritia.mono.communication.base.services.impexp.BaseVariableImporter;
import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.communication.protocols.fatek.model.FatekDevice;
import com.garritia.mono.communication.protocols.fatek.model.FatekFrame;
import com.garritia.mono.communication.protocols.fatek.model.FatekVariable;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.script.model.ScriptApiCallDto;

import org.springframework.stereotype.Component;

/**
 * The type Variable import handler.
 */
@Component
public class VariableImportHandler extends BaseVariableImporter<FatekConnection, FatekDevice, FatekFrame, FatekVariable> {

    /**
     * All three collaborators go straight to the base class, and this class keeps no state of its
     * own.
     */
    public VariableImportHandler(SheetExtractor<FatekVariable> extractor, ItemSaver<FatekVariable> saver,
                                 BatchSaver<FatekVariable> batchSaver) {
        super(extractor, saver, batchSaver);
    }

    /**
     * Supplies the sheet name that the base importer works with.
     */
    @Override
    public String getSheetName() {
        return ScriptApiCallDto.getName("");
    }
}
