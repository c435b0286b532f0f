/*
 * Spring service that builds EtherNet/IP frames from frame templates, with the shared logic in
 * AbstractFrameTemplateService. It supplies the frame factory and wires in its neighbours: the
 * device template service above it and the variable template service below it.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.template.services;

import com.garritia.mono.communication.base.template.services.AbstractFrameTemplateService;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpConnection;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpDevice;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpFrame;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpVariable;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpDeviceTemplate;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpFrameTemplate;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpVariableTemplate;
import com.garritia.mono.communication.protocols.ethernet_ip.template.repositories.EthernetIpFrameTemplateRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class EthernetIpFrameTemplateService extends
    AbstractFrameTemplateService<EthernetIpDeviceTemplate, EthernetIpFrameTemplate, EthernetIpVariableTemplate, EthernetIpConnection, EthernetIpDevice, EthernetIpFrame, EthernetIpVariable> {

    /**
     * Returns a new, unsaved EthernetIpFrame for each call, so every frame created from a template
     * is a separate entity.
     */
    @Override
    protected EthernetIpFrame createFrame() {
        return new EthernetIpFrame();
    }

    public EthernetIpFrameTemplateService(
        EthernetIpFrameTemplateRepository repository,
        ModelUpdater modelUpdater,
        @Lazy EthernetIpDeviceTemplateService deviceTemplateService,
        EthernetIpVariableTemplateService variableTemplateService) {
        // The lazy proxy is passed on as it is. Calls on it inside the base constructor would
        // force the device template bean to resolve early.
        super(repository, modelUpdater, deviceTemplateService, variableTemplateService);
    }
}
