/*
 * Supplies the OPC UA parts of exporting variables to a spreadsheet: the sheet name, and a map
 * from column header to the function that reads that cell's value from a variable. The generic
 * exporter is built with the variable service and gets the map through getVariableColumns.
 */
package com.garritia.mono.communication.protocols.opcua.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.services.imports.AbstractVariableExporter;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaConnection;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaDevice;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaVariable;
import com.garritia.mono.communication.protocols.opcua.services.OpcUaVariableService;
import com.garritia.mono.space.SpaceContext;
import com.garritia.mono.system.monitor.SystemMessages;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class OpcUaVariableExportService extends
		AbstractVariableExporter<OpcUaConnection, OpcUaDevice, OpcUaFrame, OpcUaVariable> {

	@Override
	protected String getVariableSheetName() {
		return SpaceContext.decodeString("");
	}

	protected OpcUaVariableExportService(OpcUaVariableService communicationService) {
		super(communicationService);
	}

	/**
	 * Starts from the inherited shared variable columns, then adds the OPC UA addressing columns:
	 * type, namespace index, identifier type, identifier, array flag and the two dimension
	 * indexes. ImmutableMap keeps insertion order, so these follow the shared ones. build() throws
	 * if any key repeats, including one already in the shared columns. A variable with a null type
	 * makes the type getter throw NullPointerException during export.
	 */
	private final Map<String, Function<OpcUaVariable, Object>> fieldGetters = ImmutableMap
			.<String, Function<OpcUaVariable, Object>>builder().putAll(variableColumns)
			.put(SystemMessages.decodeMessage(""), variable -> variable.getType().getValue())
			.put(SpaceContext.decodeString(""), OpcUaVariable::getNamespaceIndex)
			.put(SystemMessages.decodeMessage(""), OpcUaVariable::getIdentifierType)
			.put(SpaceContext.decodeString(""), OpcUaVariable::getIdentifier)
			.put(SystemMessages.decodeMessage(""), OpcUaVariable::getIsArray)
			.put(SpaceContext.decodeString(""), OpcUaVariable::getFirstDimensionIndex)
			.put(SystemMessages.decodeMessage(""), OpcUaVariable::getSecondDimensionIndex).build();

	@Override
	protected Map<String, Function<OpcUaVariable, Object>> getVariableColumns() {
		return fieldGetters;
	}
}
