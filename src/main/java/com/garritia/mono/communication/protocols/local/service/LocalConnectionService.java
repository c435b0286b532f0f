package com.garritia.mono.communication.protocols.local.service;

import com.garritia.mono.communication.base.services.AbstractConnectionService;
import com.garritia.mono.communication.base.services.ConnectionValidator;
import com.garritia.mono.communication.protocols.local.model.LocalConnection;
import com.garritia.mono.communication.protocols.local.model.LocalDevice;
import com.garritia.mono.communication.protocols.local.model.LocalFrame;
import com.garritia.mono.communication.protocols.local.model.LocalVariable;
import com.garritia.mono.communication.protocols.local.repositories.LocalConnectionRepository;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

/**
 * The type Local connection service.
 */
@Service
public class LocalConnectionService extends AbstractConnectionService<LocalConnection, LocalDevice,
        LocalFrame, LocalVariable> {

    /**
     * Instantiates a new Local connection service.
     *
     * @param r the local connection repository
     * @param m the model updater
     * @param p the project service
     * @param d the device service
     * @param f the frame service
     * @param v the variable service
     * @param a the application event publisher
     * @param g the connection validator
     */
    public LocalConnectionService(LocalConnectionRepository r,
                                 ModelUpdater m,
                                 ProjectService p,
                                 LocalDeviceService d,
                                 LocalFrameService f,
                                 LocalVariableService v,
                                 ApplicationEventPublisher a,
                                 ConnectionValidator g) {
        super(r, m, p, d, f, v, a, g);
    }

}
