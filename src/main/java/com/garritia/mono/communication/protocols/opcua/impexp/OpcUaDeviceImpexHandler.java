/*
 * Adapts the generic sheet importer to OPC UA devices. It supplies the sheet name, tags the import
 * with the OPC_UA type, and hands each item to the connection service's prepareDevice through the
 * prepareItem hook. Extracting and saving are done by the injected extractor, single-item saver
 * and batch saver, which the constructor passes to the superclass.
 */
package com.garritia.mono.communication.protocols.opcua.impexp;

import com.garritia.mono.communication.protocols.opcua.model.OpcUaDevice;
import com.garritia.mono.communication.protocols.opcua.services.OpcUaConnectionService;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.mail.model.MailFilter;
import com.garritia.mono.impexp.enums.ImportExportType;

import org.springframework.stereotype.Component;

@Component
public class OpcUaDeviceImpexHandler extends AbstractSheetImporter<OpcUaDevice> {

	private final OpcUaConnectionService communicationService;  
	
    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.OPC_UA;
    }

    @Override
    protected void prepareItem(OpcUaDevice item) {
    	communicationService.prepareDevice(item);   	
    }
    
	@Override
	public String getSheetName() {
		return MailFilter.decodeString("");
	}

	public OpcUaDeviceImpexHandler(ModelExtractor<OpcUaDevice> modelExtractor, ModelSaver<OpcUaDevice> modelSaver,
			BatchSaver<OpcUaDevice> batchSaver, OpcUaConnectionService configService) {
		super(modelExtractor, modelSaver, batchSaver);
		communicationService = configService;
	}

}
