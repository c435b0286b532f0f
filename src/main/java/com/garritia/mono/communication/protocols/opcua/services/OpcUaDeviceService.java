/*
 * Makes the OPC UA device service a Spring bean by binding the generic device service to the OPC
 * UA model types. It passes its repository and collaborators to the base class.
 */
package com.garritia.mono.communication.protocols.opcua.services;

import com.garritia.mono.communication.base.services.AbstractDeviceService;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaConnection;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaDevice;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaVariable;
import com.garritia.mono.communication.protocols.opcua.repositories.OpcUaDeviceRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class OpcUaDeviceService
        extends AbstractDeviceService<OpcUaConnection, OpcUaDevice, OpcUaFrame, OpcUaVariable> {

    public OpcUaDeviceService(OpcUaDeviceRepository deviceRepository, ModelUpdater modelUpdater,
            @Lazy OpcUaConnectionService connectionService, OpcUaFrameService frameService,
            ApplicationEventPublisher eventPublisher) {
        // The frame service is injected directly, since the frame service only takes this one
        // lazily.
        super(deviceRepository, modelUpdater, connectionService, frameService, eventPublisher);
    }
}
