/*
 * Handles OPC XML devices by binding AbstractDeviceService to the OPC XML types. It passes the
 * device repository, the model updater, the connection and frame services and the event publisher
 * to the superclass.
 */
package com.garritia.mono.communication.protocols.opcxml.services;

import com.garritia.mono.communication.base.services.AbstractDeviceService;
import com.garritia.mono.communication.protocols.opcxml.model.OpcXmlConnection;
import com.garritia.mono.communication.protocols.opcxml.model.OpcXmlDevice;
import com.garritia.mono.communication.protocols.opcxml.model.OpcXmlFrame;
import com.garritia.mono.communication.protocols.opcxml.model.OpcXmlVariable;
import com.garritia.mono.communication.protocols.opcxml.repositories.OpcXmlDeviceRepository;
import com.garritia.mono.shared.model.ModelUpdater;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * OPC XML DA devices.
 */
@Service
public class OpcXmlDeviceService extends AbstractDeviceService<OpcXmlConnection, OpcXmlDevice, OpcXmlFrame, OpcXmlVariable> {

    public OpcXmlDeviceService(OpcXmlDeviceRepository deviceRepository,
                             ModelUpdater modelUpdater,
                             @Lazy OpcXmlConnectionService connectionService,
                             OpcXmlFrameService frameService,
                             ApplicationEventPublisher eventPublisher) {
        super(deviceRepository, modelUpdater, connectionService, frameService, eventPublisher);
    }
}
