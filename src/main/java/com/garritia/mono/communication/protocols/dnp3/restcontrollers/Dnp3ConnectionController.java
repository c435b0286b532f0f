/*
 * Binds the generic ConnectionController to the DNP3 model types (connection, device, frame and
 * variable), their services and their templates, so that Spring exposes the base class's
 * connection endpoints for DNP3. The class declares no handler methods of its own, so any request
 * handling comes from ConnectionController. Its only job is to supply the type arguments and
 * forward the injected services.
 */
package com.garritia.mono.communication.protocols.dnp3.restcontrollers;

import com.garritia.mono.communication.base.restcontrollers.ConnectionController;
import com.garritia.mono.communication.protocols.dnp3.service.ConnectionService;
import com.garritia.mono.communication.protocols.dnp3.service.DeviceService;
import com.garritia.mono.communication.protocols.dnp3.service.FrameService;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Variable;
import com.garritia.mono.communication.protocols.dnp3.template.services.Dnp3TemplateService;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3DeviceTemplate;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3FrameTemplate;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3VariableTemplate;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Dnp3ConnectionController
 * <p>
 * Dnp3ConnectionController serves the RESTful APIs of DNP3 connections under "/api/protocols/dnp3/connections" path.
 */
@RestController
@RequestMapping("/api/protocols/dnp3/connections")
public class Dnp3ConnectionController
        extends ConnectionController<Dnp3Connection, Dnp3Device, Dnp3Frame, Dnp3Variable, ConnectionService,
        DeviceService, FrameService, Dnp3DeviceTemplate, Dnp3FrameTemplate, Dnp3VariableTemplate, Dnp3TemplateService> {

    /**
     * Constructor used by Spring.
     *
     * @param connectionService     DNP3 connection service
     * @param deviceService         DNP3 device service
     * @param frameService          DNP3 frame service
     * @param deviceTemplateService DNP3 device template service
     */
    public Dnp3ConnectionController(ConnectionService connectionService, DeviceService deviceService, FrameService frameService
        , Dnp3TemplateService deviceTemplateService) {

        // This is the class's only constructor, so Spring fills each argument with the bean of its
        // declared type. The services are then forwarded in the order of the base constructor's
        // parameters: connection, device, frame, then template.
        super(connectionService, deviceService, frameService, deviceTemplateService);
    }
}
