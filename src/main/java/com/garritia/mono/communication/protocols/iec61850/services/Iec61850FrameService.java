/*
 * Binds the generic frame service to the IEC 61850 types, giving the base class the frame
 * repository, model updater, device service and variable service.
 */
package com.garritia.mono.communication.protocols.iec61850.services;

import com.garritia.mono.communication.base.services.AbstractFrameService;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Connection;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Device;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Frame;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Variable;
import com.garritia.mono.communication.protocols.iec61850.repositories.Iec61850FrameRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class Iec61850FrameService extends AbstractFrameService<Iec61850Connection, Iec61850Device, Iec61850Frame, Iec61850Variable> {

    public Iec61850FrameService(Iec61850FrameRepository iec61850FrameRepository,
                                ModelUpdater modelUpdater,
                                @Lazy Iec61850DeviceService iec61850DeviceService,
                                Iec61850VariableService iec61850VariableService) {
        super(iec61850FrameRepository, modelUpdater, iec61850DeviceService, iec61850VariableService);
    }
}
