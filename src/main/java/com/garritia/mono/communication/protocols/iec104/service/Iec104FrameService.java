/*
 * Provides the IEC 104 frame service by handing its repository, the device service and the
 * variable service to AbstractFrameService, which implements the shared frame behaviour.
 */
package com.garritia.mono.communication.protocols.iec104.service;

import com.garritia.mono.communication.base.services.AbstractFrameService;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;
import com.garritia.mono.communication.protocols.iec104.repositories.Iec104FrameRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class Iec104FrameService
        extends AbstractFrameService<Iec104Connection,Iec104Device, Iec104Frame, Iec104Variable> {

    public Iec104FrameService(Iec104FrameRepository frameRepository,
                              ModelUpdater modelUpdater,
                              @Lazy Iec104DeviceService deviceService,
                              Iec104VariableService variableService) {
        super(frameRepository, modelUpdater, deviceService, variableService);
    }
}
