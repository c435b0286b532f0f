/*
 * Wires the generic template service to the EthernetIp types. The constructor passes the
 * connection and variable services, the expression service, the three template repositories and
 * the model updater to AbstractTemplateService. The three factory overrides supply new EthernetIp
 * device, frame and variable objects, which generic code cannot create from its type parameters
 * alone. The class keeps no state of its own.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.template.services;

import com.garritia.mono.communication.base.template.service.AbstractTemplateService;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpConnection;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpDevice;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpFrame;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpVariable;
import com.garritia.mono.communication.protocols.ethernet_ip.services.EthernetIpConnectionService;
import com.garritia.mono.communication.protocols.ethernet_ip.services.EthernetIpVariableService;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpDeviceTemplate;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpFrameTemplate;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpVariableTemplate;
import com.garritia.mono.communication.protocols.ethernet_ip.template.repositories.EthernetIpDeviceTemplateRepository;
import com.garritia.mono.communication.protocols.ethernet_ip.template.repositories.EthernetIpFrameTemplateRepository;
import com.garritia.mono.communication.protocols.ethernet_ip.template.repositories.EthernetIpVariableTemplateRepository;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.stereotype.Service;

/**
 * Device, frame and variable templates of the EthernetIp protocol, and the devices made from them.
 */
@Service
public class EthernetIpTemplateService extends AbstractTemplateService<EthernetIpDeviceTemplate, EthernetIpFrameTemplate,
        EthernetIpVariableTemplate, EthernetIpConnection, EthernetIpDevice, EthernetIpFrame, EthernetIpVariable> {

    public EthernetIpTemplateService(EthernetIpConnectionService connectionService,
                               EthernetIpVariableService variableService,
                               ExpressionService expressionService,
                               EthernetIpDeviceTemplateRepository deviceTemplateRepository,
                               EthernetIpFrameTemplateRepository frameTemplateRepository,
                               EthernetIpVariableTemplateRepository variableTemplateRepository,
                               ModelUpdater modelUpdater) {
        // The arguments go straight through in the order the base constructor declares, and this
        // class keeps no reference to any of them.
        super(connectionService, variableService, expressionService, deviceTemplateRepository, frameTemplateRepository,
                variableTemplateRepository, modelUpdater);
    }

    /**
     * Returns a new, unsaved EthernetIpDevice on every call, so no two created devices share an
     * instance.
     */
    @Override
    protected EthernetIpDevice createDevice() {
        return new EthernetIpDevice();
    }

    /**
     * Follows the same rule for frames and returns one new EthernetIpFrame per call.
     */
    @Override
    protected EthernetIpFrame createFrame() {
        return new EthernetIpFrame();
    }

    /**
     * Follows the same rule for variables and returns a new EthernetIpVariable each time.
     */
    @Override
    protected EthernetIpVariable createVariable() {
        return new EthernetIpVariable();
    }
}
