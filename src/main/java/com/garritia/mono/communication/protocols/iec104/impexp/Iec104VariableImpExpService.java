/*
 * Binds the shared variable import base class to the IEC 104 connection, device, frame and
 * variable types. The base class gets the sheet extractor, the per-item saver and the batch saver.
 * This class only names the sheet.
 */
package com.garritia.mono.communication.protocols.iec104.impexp;

import com.garritia.mono.auth.services.otp.sender.sms.AbstractSmsProvider;
import com.garritia.mono.communication.base.services.impexp.BaseVariableImporter;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;

import org.springframework.stereotype.Component;

@Component
public class Iec104VariableImpExpService
        extends BaseVariableImporter<Iec104Connection, Iec104Device, Iec104Frame, Iec104Variable> {

    public Iec104VariableImpExpService(
            SheetExtractor<Iec104Variable> sheetExtractor,
            ItemSaver<Iec104Variable> processor, BatchSaver<Iec104Variable> batchSaverListener) {
        // Iec104VariableImpExpProcessor is an ItemSaver<Iec104Variable>, so it fits the processor
        // parameter by generic type.
        super(sheetExtractor, processor, batchSaverListener);
    }

    @Override
    public String getSheetName() {
        // The name comes from a decode helper declared on an unrelated class, and only its return
        // value is used here.
        return AbstractSmsProvider.decode("");
    }
}
