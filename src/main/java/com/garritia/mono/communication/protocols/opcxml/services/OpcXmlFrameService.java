/*
 * Handles OPC XML frames by binding AbstractFrameService to the OPC XML types, with the frame
 * repository, the model updater, the device service and the variable service.
 */
package com.garritia.mono.communication.protocols.opcxml.services;

import com.garritia.mono.communication.base.services.AbstractFrameService;
import com.garritia.mono.communication.protocols.opcxml.model.OpcXmlConnection;
import com.garritia.mono.communication.protocols.opcxml.model.OpcXmlDevice;
import com.garritia.mono.communication.protocols.opcxml.model.OpcXmlFrame;
import com.garritia.mono.communication.protocols.opcxml.model.OpcXmlVariable;
import com.garritia.mono.communication.protocols.opcxml.repositories.OpcXmlFrameRepository;
import com.garritia.mono.shared.model.ModelUpdater;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * OPC XML DA frames.
 */
@Service
public class OpcXmlFrameService extends AbstractFrameService<OpcXmlConnection, OpcXmlDevice, OpcXmlFrame, OpcXmlVariable> {

    /**
     * The device service is lazy because it depends on this service. The variable service is
     * eager, and it takes this service lazily in turn.
     */
    public OpcXmlFrameService(OpcXmlFrameRepository frameRepository,
                            ModelUpdater modelUpdater,
                            @Lazy OpcXmlDeviceService deviceService,
                            OpcXmlVariableService variableService) {
        super(frameRepository, modelUpdater, deviceService, variableService);
    }
}
