/*
 * Saves one imported OPC UA variable template at a time by passing it to the template service. It
 * acts as the per-item saver that the variable template importer is built with.
 */
package com.garritia.mono.communication.protocols.opcua.template.excel;

import com.garritia.mono.communication.protocols.opcua.template.service.OpcUaTemplateService;
import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaVariableTemplate;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OpcUaVariableTemplateProcessor implements
		ItemSaver<OpcUaVariableTemplate> {

	@Autowired
	private OpcUaTemplateService variableTemplateService;

	@Override
	public OpcUaVariableTemplate save(OpcUaVariableTemplate item) {
		// Adds no logic of its own: the result is whatever the service's save returns for the
		// item.
		return variableTemplateService.save(item);
	}

}
