/*
 * Saves one imported OPC UA frame template at a time by passing it to the template service. It
 * acts as the per-item saver in the import.
 */
package com.garritia.mono.communication.protocols.opcua.template.excel;

import com.garritia.mono.communication.protocols.opcua.template.service.OpcUaTemplateService;
import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaFrameTemplate;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OpcUaFrameTemplateProcessor implements ItemSaver<OpcUaFrameTemplate> {
	@Autowired
	private OpcUaTemplateService frameTemplateService;
	
	@Override
	public OpcUaFrameTemplate save(OpcUaFrameTemplate template) {
		// Adds no logic of its own: the result is whatever the service's save returns.
		return frameTemplateService.save(template);
	}
}
