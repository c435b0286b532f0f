/*
 * Wires the OPC UA variable-template sheet extractor, per-item saver and batch saver into the
 * shared AbstractImporter. It also supplies the sheet name for variable templates and marks the
 * import as a template import.
 */
package com.garritia.mono.communication.protocols.opcua.template.excel;

import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaVariableTemplate;
import com.garritia.mono.config.InfluxDBProperties;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.enums.ImportExportType;

import org.springframework.stereotype.Component;

/**
 * {@link OpcUaVariableTemplate} importer.
 */
@Component
public class OpcUaVariableTemplateExchange extends
		AbstractImporter<OpcUaVariableTemplate> {

	/**
	 * All three collaborators are typed on OpcUaVariableTemplate, so Spring injects the
	 * variable-template beans by their generic type.
	 */
	public OpcUaVariableTemplateExchange(
			SheetExtractor<OpcUaVariableTemplate> sheetExtractor,
			ItemSaver<OpcUaVariableTemplate> processor,
			BatchSaver<OpcUaVariableTemplate> saver) {
		super(sheetExtractor, processor, saver);
	}

	@Override
	public ImportExportType getFormat() {
		// TEMPLATE puts this importer in the template group, next to the device and frame template
		// importers.
		return ImportExportType.TEMPLATE;
	}

    @Override
    public String getSheetName() {
        // The sheet name is produced by InfluxDBProperties.decodeString on every call instead of
        // being held in a field.
        return InfluxDBProperties.decodeString("");
    }
}
