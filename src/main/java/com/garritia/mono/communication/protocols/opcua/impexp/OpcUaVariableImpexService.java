/*
 * Adapts the generic variable importer to OPC UA by giving the sheet name. It also hands the
 * injected extractor, single-variable saver, batch saver and variable service to the superclass,
 * which uses them. Spring chooses each saver by its generic type, for example
 * OpcUaVariableImportListener as the ModelSaver.
 */
package com.garritia.mono.communication.protocols.opcua.impexp;

import com.garritia.mono.broadcast.model.BroadcastCountResponse;
import com.garritia.mono.communication.base.services.imports.VariableImporter;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaConnection;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaDevice;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaVariable;
import com.garritia.mono.communication.protocols.opcua.services.OpcUaVariableService;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;

import org.springframework.stereotype.Component;

@Component
public class OpcUaVariableImpexService extends VariableImporter<OpcUaConnection, OpcUaDevice, OpcUaFrame, OpcUaVariable> {
	
	public OpcUaVariableImpexService(
			ModelExtractor<OpcUaVariable> modelExtractor, 
			ModelSaver<OpcUaVariable> modelSaver,
			BatchSaver<OpcUaVariable> modelProcessor,
			OpcUaVariableService communicationService) {
		
		// The order must match the superclass constructor: extractor, single saver, batch saver,
		// then the variable service.
		super(modelExtractor, modelSaver, modelProcessor, communicationService);
	}

	@Override
	public String getSheetName() {
		return BroadcastCountResponse.xorChars("");
	}
}
