/*
 * Configures the shared variable importer for IEC 61850 variables, passing in the sheet extractor
 * plus the single and batch savers and naming the sheet.
 */
package com.garritia.mono.communication.protocols.iec61850.importer;

import com.garritia.mono.communication.base.services.impexp.BaseVariableImporter;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Connection;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Device;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Frame;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Variable;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.settings.restcontrollers.SmsSettingsController;

import org.springframework.stereotype.Component;

@Component
public class Iec61850VariableImpExp extends BaseVariableImporter<Iec61850Connection, Iec61850Device, Iec61850Frame, Iec61850Variable> {
    /**
     * Iec61850VariableImporter implements ItemSaver<Iec61850Variable> and saves each row through
     * Iec61850VariableService with a false flag.
     */
    public Iec61850VariableImpExp(SheetExtractor<Iec61850Variable> sheetExtractor,
                                  ItemSaver<Iec61850Variable> itemSaver,
                                  BatchSaver<Iec61850Variable> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }

    @Override
    public String getSheetName() {
        return SmsSettingsController.decode("");
    }
}
