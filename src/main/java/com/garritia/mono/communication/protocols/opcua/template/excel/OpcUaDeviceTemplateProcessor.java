/*
 * Saves one imported OPC UA device template at a time by passing it to the template service. It
 * acts as the ItemSaver that an importer can call for each parsed item.
 */
package com.garritia.mono.communication.protocols.opcua.template.excel;

import com.garritia.mono.communication.protocols.opcua.template.service.OpcUaTemplateService;
import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaDeviceTemplate;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OpcUaDeviceTemplateProcessor implements
		ItemSaver<OpcUaDeviceTemplate> {
	@Autowired
	private OpcUaTemplateService deviceTemplateService;

	@Override
	public OpcUaDeviceTemplate save(OpcUaDeviceTemplate template) {
		// Adds no logic of its own: the result is whatever the service's save returns.
		return deviceTemplateService.save(template);
	}
}
