/*
 * REST controller for Ethernet/IP templates. Every endpoint comes from the generic
 * TemplateController, which is bound here to the Ethernet/IP template types, the matching
 * connection, device, frame and variable types, and EthernetIpTemplateService.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.restcontrollers;

import com.garritia.mono.communication.base.template.restcontrollers.TemplateController;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpConnection;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpDevice;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpFrame;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpVariable;
import com.garritia.mono.communication.protocols.ethernet_ip.template.services.EthernetIpTemplateService;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpDeviceTemplate;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpFrameTemplate;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpVariableTemplate;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * All inherited endpoints sit under /api/protocols/ethernet-ip/templates.
 */
@RestController
@RequestMapping("/api/protocols/ethernet-ip/templates")
public class EthernetIpTemplateController extends TemplateController<EthernetIpDeviceTemplate, EthernetIpFrameTemplate, EthernetIpVariableTemplate,
        EthernetIpConnection, EthernetIpDevice, EthernetIpFrame, EthernetIpVariable, EthernetIpTemplateService> {

    /**
     * The injected service goes straight to the base class; this class adds no request handling of
     * its own.
     */
    public EthernetIpTemplateController(EthernetIpTemplateService templateService) {
        super(templateService);
    }
}
