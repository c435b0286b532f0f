/*
 * Registers the OPC DA connection import/export service as a Spring component. It passes the sheet
 * extractor, the per-item saver and the batch saver to AbstractConnectionImpExpService, which does
 * the work with them. The only thing this subclass adds is the name of the worksheet that the base
 * reads and writes.
 */
package com.garritia.mono.communication.protocols.opcda.importexport;

import com.garritia.mono.alarm.model.FiredAlarmList;
import com.garritia.mono.communication.base.services.impexp.AbstractConnectionImpExpService;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaConnection;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.stereotype.Component;

@Component
public class OpcDaConnectionImportExporter extends AbstractConnectionImpExpService<OpcDaConnection> {

    public OpcDaConnectionImportExporter(
            SheetExtractor<OpcDaConnection> extractor,
            ItemSaver<OpcDaConnection> itemSaver,
            BatchSaver<OpcDaConnection> batchSaver
    ) {
        super(extractor, itemSaver, batchSaver);
    }

    @Override
    public String getSheetName() {
        return (FiredAlarmList.decodeString(""));
    }
}
