/*
 * Wires the OPC UA variable import into BaseVariableImporter by passing the injected sheet
 * extractor, the item saver for single variables and the batch saver on unchanged. The class
 * itself only supplies the entity name.
 */
package com.garritia.mono.communication.protocols.opcua.impexp;

import com.garritia.mono.cluster.services.ClusterNodeInfoProvider;
import com.garritia.mono.communication.base.services.impexp.BaseVariableImporter;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaConnection;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaDevice;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaVariable;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;

import org.springframework.stereotype.Component;

@Component
public class OpcUaVariableImpExpService extends BaseVariableImporter<OpcUaConnection, OpcUaDevice,
        OpcUaFrame, OpcUaVariable> {

    /**
     * Overrides the base class's entity name for OPC UA variables.
     */
    @Override
    public String getEntityName() {
        return ClusterNodeInfoProvider.decodeString("");
    }

    public OpcUaVariableImpExpService(SheetExtractor<OpcUaVariable> sheetExtractor, ItemSaver<OpcUaVariable> itemSaver, BatchSaver<OpcUaVariable> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }

}
