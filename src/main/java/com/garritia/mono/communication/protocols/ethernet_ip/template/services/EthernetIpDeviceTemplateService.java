/*
 * Spring service that builds EtherNet/IP devices from device templates. The generic work is
 * inherited from AbstractDeviceTemplateService, and this class adds the concrete device factory.
 * Its constructor pulls in the whole chain: the repository, the model updater, the connection,
 * device, frame and variable services, and the frame and variable template services. The frame
 * template service points back at this service through a @Lazy parameter, which lets Spring build
 * both beans through their constructors.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.template.services;

import com.garritia.mono.communication.base.template.services.AbstractDeviceTemplateService;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpConnection;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpDevice;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpFrame;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpVariable;
import com.garritia.mono.communication.protocols.ethernet_ip.services.EthernetIpConnectionService;
import com.garritia.mono.communication.protocols.ethernet_ip.services.EthernetIpDeviceService;
import com.garritia.mono.communication.protocols.ethernet_ip.services.EthernetIpFrameService;
import com.garritia.mono.communication.protocols.ethernet_ip.services.EthernetIpVariableService;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpDeviceTemplate;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpFrameTemplate;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpVariableTemplate;
import com.garritia.mono.communication.protocols.ethernet_ip.template.repositories.EthernetIpDeviceTemplateRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.stereotype.Service;

@Service
public class EthernetIpDeviceTemplateService extends
  AbstractDeviceTemplateService<EthernetIpDeviceTemplate, EthernetIpFrameTemplate, EthernetIpVariableTemplate, EthernetIpConnection, EthernetIpDevice, EthernetIpFrame, EthernetIpVariable> {

    /**
     * Factory hook for the base class. Each call returns a new, unsaved EthernetIpDevice, so
     * devices built from one template never share an instance.
     */
    @Override
    protected EthernetIpDevice createDevice() {
        return new EthernetIpDevice();
    }

    /**
     * The frame and variable template services are injected eagerly here. This works because
     * EthernetIpFrameTemplateService receives this bean lazily, so the loop between the two is
     * broken on that side.
     */
    public EthernetIpDeviceTemplateService(EthernetIpDeviceTemplateRepository repository,
                                           ModelUpdater modelUpdater,
                                           EthernetIpConnectionService connectionService,
                                           EthernetIpDeviceService deviceService,
                                           EthernetIpFrameService frameService,
                                           EthernetIpVariableService variableService,
                                           EthernetIpFrameTemplateService frameTemplateService,
                                           EthernetIpVariableTemplateService variableTemplateService) {
        // Passed on by position in the order the base constructor declares. All eight parameters
        // are required.
        super(repository, modelUpdater, connectionService, deviceService, frameService, variableService, frameTemplateService, variableTemplateService);
    }
}
