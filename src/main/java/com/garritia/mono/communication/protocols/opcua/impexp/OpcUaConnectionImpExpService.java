/*
 * Wires the OPC UA connection import together by passing the Spring-injected sheet extractor,
 * single-item saver and batch saver unchanged to AbstractConnectionImpExpService. The only OPC UA
 * specific part is the sheet name supplied below.
 */
package com.garritia.mono.communication.protocols.opcua.impexp;

import com.garritia.mono.broadcast.restcontrollers.BroadcastController;
import com.garritia.mono.communication.base.services.impexp.AbstractConnectionImpExpService;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaConnection;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;

import org.springframework.stereotype.Component;

@Component
public class OpcUaConnectionImpExpService extends AbstractConnectionImpExpService<OpcUaConnection> {

    public OpcUaConnectionImpExpService(SheetExtractor<OpcUaConnection> sheetExtractor, ItemSaver<OpcUaConnection> itemSaver, BatchSaver<OpcUaConnection> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }

    /**
     * Sheet name used for the connection import.
     */
    @Override
    public String getSheetName() {
        return BroadcastController.decode("");
    }
}
