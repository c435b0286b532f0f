/*
 * Spring service for OPC DA frames. It binds AbstractFrameService to the OPC DA types and gives it
 * the frame repository, the model updater, and the device and variable services. All frame logic,
 * including the prepareFrame call used by the import, lives in the base class.
 */
package com.garritia.mono.communication.protocols.opcda.services;

import com.garritia.mono.communication.base.services.AbstractFrameService;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaConnection;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaDevice;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaFrame;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaVariable;
import com.garritia.mono.communication.protocols.opcda.repositories.OpcDaFrameRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class OpcDaFrameService extends AbstractFrameService<OpcDaConnection, OpcDaDevice, OpcDaFrame, OpcDaVariable> {
    public OpcDaFrameService(OpcDaFrameRepository frameRepository,
                             ModelUpdater modelUpdater,
                             @Lazy OpcDaDeviceService deviceService,
                             OpcDaVariableService variableService) {
        super(frameRepository, modelUpdater, deviceService, variableService);
    }
}
