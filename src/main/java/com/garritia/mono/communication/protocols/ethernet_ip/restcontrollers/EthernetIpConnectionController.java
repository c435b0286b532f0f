/*
 * REST controller that serves EtherNet/IP connections under
 * /api/protocols/ethernet-ip/connections. All endpoints come from the generic
 * ConnectionController. This class only fixes its eleven type parameters to the EtherNet/IP
 * entity, service and template types and passes the matching services in.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.restcontrollers;

import com.garritia.mono.communication.base.restcontrollers.ConnectionController;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpConnection;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpDevice;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpFrame;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpVariable;
import com.garritia.mono.communication.protocols.ethernet_ip.services.EthernetIpConnectionService;
import com.garritia.mono.communication.protocols.ethernet_ip.services.EthernetIpDeviceService;
import com.garritia.mono.communication.protocols.ethernet_ip.services.EthernetIpFrameService;
import com.garritia.mono.communication.protocols.ethernet_ip.template.services.EthernetIpTemplateService;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpDeviceTemplate;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpFrameTemplate;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpVariableTemplate;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every handler mapped by the base class is served relative to this path.
 */
@RestController
@RequestMapping("/api/protocols/ethernet-ip/connections")
public class EthernetIpConnectionController
  extends ConnectionController<EthernetIpConnection, EthernetIpDevice, EthernetIpFrame, EthernetIpVariable, EthernetIpConnectionService, EthernetIpDeviceService, EthernetIpFrameService, EthernetIpDeviceTemplate, EthernetIpFrameTemplate, EthernetIpVariableTemplate, EthernetIpTemplateService> {

  /**
   * The parameter named deviceTemplateService has the type EthernetIpTemplateService, which
   * matches the last type argument of the base class.
   */
  public EthernetIpConnectionController(
    EthernetIpConnectionService connectionService,
    EthernetIpDeviceService deviceService,
    EthernetIpFrameService frameService,
    EthernetIpTemplateService deviceTemplateService
  ) {
    // The arguments are passed by position, so their order must match the base constructor.
    // Swapping two services of different types would fail to compile, since each is typed.
    super(connectionService, deviceService, frameService, deviceTemplateService);
  }
}
