/*
 * Provides the IEC 104 connection service, wiring its repository and its device, frame and
 * variable services into AbstractConnectionService, which does the shared persistence and event
 * work. Its one override checks the protocol on updates. The connection service takes the device
 * service directly, and the device service takes it back lazily, which closes that cycle.
 */
package com.garritia.mono.communication.protocols.iec104.service;

import com.garritia.mono.communication.base.services.AbstractConnectionService;
import com.garritia.mono.communication.base.services.ConnectionValidator;
import com.garritia.mono.communication.base.status.ProtocolType;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;
import com.garritia.mono.communication.protocols.iec104.repositories.Iec104ConnectionRepository;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.exceptions.MismatchException;
import com.garritia.mono.shared.model.ModelUpdater;

import java.util.Set;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

@Service
public class Iec104ConnectionService extends AbstractConnectionService<Iec104Connection, Iec104Device, Iec104Frame, Iec104Variable> {

	/**
	 * Set.of makes an immutable set that rejects null, so contains(null) throws
	 * NullPointerException instead of returning false.
	 */
	private static final Set<ProtocolType> supportedProtocols = Set.of(ProtocolType.IEC104, ProtocolType.IEC104_SERVER);

	public Iec104ConnectionService(Iec104ConnectionRepository connectionRepository, ModelUpdater modelUpdater,
								   ProjectService projectService,
								   Iec104DeviceService deviceService, Iec104FrameService frameService,
								   Iec104VariableService variableService, ApplicationEventPublisher applicationEventPublisher,
								   ConnectionValidator validator) {
		super(connectionRepository, modelUpdater, projectService, deviceService,
				frameService, variableService, applicationEventPublisher,
				validator);
	}

	@Override
	public void ensureSameProtocol(Iec104Connection oldConnection, Iec104Connection connection) {
		if (!supportedProtocols.contains(connection.getProtocol())) {
			throw new MismatchException("Protocol must be one of: " + supportedProtocols.stream().map(ProtocolType::getValue).toList());
		}
	}
}
