/*
 * REST controller for EtherNet/IP variables under /api/protocols/ethernet-ip/variables. It binds
 * the generic VariableController to the four EtherNet/IP model types, and every endpoint comes
 * from that base.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.restcontrollers;

import com.garritia.mono.communication.base.restcontrollers.VariableController;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpConnection;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpDevice;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpFrame;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpVariable;
import com.garritia.mono.communication.protocols.ethernet_ip.services.EthernetIpVariableService;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/protocols/ethernet-ip/variables")
public class EthernetIpVariableController
    extends VariableController<EthernetIpConnection, EthernetIpDevice, EthernetIpFrame, EthernetIpVariable> {

    /**
     * Only the variable service is needed. Spring supplies it by constructor injection because
     * this class has just this one constructor.
     */
    public EthernetIpVariableController(EthernetIpVariableService variableService) {
        super(variableService);
    }

}
