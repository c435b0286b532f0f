/*
 * Persists a whole list of imported OPC UA device templates in one call. It is the BatchSaver side
 * of the import and hands the list straight to the template service.
 */
package com.garritia.mono.communication.protocols.opcua.template.excel;

import com.garritia.mono.communication.protocols.opcua.template.service.OpcUaTemplateService;
import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaDeviceTemplate;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OpcUaDeviceTemplateSaver implements BatchSaver<OpcUaDeviceTemplate> {
	@Autowired
	private OpcUaTemplateService templateService;
	
	@Override
	public void saveAll(List<OpcUaDeviceTemplate> templates) {
		// The list goes to the service as given, so order and duplicates are left for saveAll to
		// handle.
		templateService.saveAll(templates);
	}
}
