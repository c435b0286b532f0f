/*
 * Makes the OPC UA frame service a Spring bean by binding the generic frame service to the OPC UA
 * model types. It wires the service between its parent device service and its child variable
 * service.
 */
package com.garritia.mono.communication.protocols.opcua.services;

import com.garritia.mono.communication.base.services.AbstractFrameService;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaConnection;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaDevice;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaVariable;
import com.garritia.mono.communication.protocols.opcua.repositories.OpcUaFrameRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class OpcUaFrameService extends
        AbstractFrameService<OpcUaConnection, OpcUaDevice, OpcUaFrame, OpcUaVariable> {

    /**
     * The device service is lazy because it takes this service in its constructor. The variable
     * service is eager because it refers back to this one only lazily.
     */
    public OpcUaFrameService(OpcUaFrameRepository frameRepository, ModelUpdater modelUpdater,
            @Lazy OpcUaDeviceService deviceService, OpcUaVariableService variableService) {
        super(frameRepository, modelUpdater, deviceService, variableService);
    }
}
