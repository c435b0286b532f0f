/*
 * Defines how connections are written to an export sheet. The shared column getters inherited from
 * the base exporter are extended with a timeout column, and the base class reads the map and the
 * sheet name through the two overridden getters.
 */
package com.garritia.mono.communication.protocols.fatek.component;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.auth.security.support.ApiDocLabels;
import com.garritia.mono.communication.base.services.imports.ConnectionExporter;
import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.communication.protocols.fatek.model.FatekDevice;
import com.garritia.mono.communication.protocols.fatek.model.FatekFrame;
import com.garritia.mono.communication.protocols.fatek.model.FatekVariable;
import com.garritia.mono.communication.protocols.fatek.services.FatekConnectionService;
import com.garritia.mono.tracking.restcontrollers.MapVariableController;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class FatekConnectionFieldMap extends
	ConnectionExporter<FatekConnection, FatekDevice, FatekFrame, FatekVariable, FatekConnectionService> {

	/**
	 * Built in a field initializer, which runs after the base constructor, so the inherited
	 * columnGetters are already set here. ImmutableMap keeps insertion order, so the timeout
	 * column comes after the shared columns.
	 */
	private final Map<String, Function<FatekConnection, Object>> connectionGetters = ImmutableMap
			.<String, Function<FatekConnection, Object>>builder().putAll(columnGetters)
			.put(ApiDocLabels.decodeString(""),
					(Function<FatekConnection, Object>) FatekConnection::getTimeoutInMs)
			.build();

	/**
	 * The connection service is handed to the base exporter, which uses it as the source of the
	 * connections to write.
	 */
	protected FatekConnectionFieldMap(FatekConnectionService connectionService) {
		super(connectionService);
	}

	@Override
	protected Map<String, Function<FatekConnection, Object>> getColumns() {
		return connectionGetters;
	}

	@Override
	protected String getSheetName() {
		// The sheet name returned here is what the base exporter uses for the connection sheet.
		return MapVariableController.decodeString("");
	}
}
