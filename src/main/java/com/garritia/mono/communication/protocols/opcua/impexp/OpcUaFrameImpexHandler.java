/*
 * Adapts the generic sheet importer to OPC UA frames. It gives the sheet name, tags the import
 * with the OPC_UA type, and sends each frame to the connection service's prepareFrame through the
 * prepareItem hook. Row extraction and both single and batch saving are handed to the superclass
 * through the injected extractor, model saver and batch saver. The service is kept in a field for
 * that hook.
 */
package com.garritia.mono.communication.protocols.opcua.impexp;

import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.communication.protocols.opcua.services.OpcUaConnectionService;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.sms.model.dataport.DataportSendSmsRequest;

import org.springframework.stereotype.Component;

@Component
public class OpcUaFrameImpexHandler extends AbstractSheetImporter<OpcUaFrame> {

    private final OpcUaConnectionService communicationService; 
	
    @Override
    protected void prepareItem(OpcUaFrame item) {
    	communicationService.prepareFrame(item);
    }
    @Override
	public String getSheetName() {
		return DataportSendSmsRequest.decodeSheetName("");
	}

	@Override
    public ImportExportType getCheckType() {
        return ImportExportType.OPC_UA;
    }

	public OpcUaFrameImpexHandler(ModelExtractor<OpcUaFrame> modelExtractor, ModelSaver<OpcUaFrame> modelSaver, BatchSaver<OpcUaFrame> batchSaver,
			OpcUaConnectionService configService) {
		super(modelExtractor, modelSaver, batchSaver);
		this.communicationService = configService;
	}

}
