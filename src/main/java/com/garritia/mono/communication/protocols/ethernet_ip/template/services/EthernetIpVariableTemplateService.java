/*
 * Spring service that turns variable templates into EtherNet/IP variables, with the common logic
 * in AbstractVariableTemplateService. It supplies the variable factory and hands the base an
 * ExpressionService. The frame template service reaches it through a lazy back reference, which
 * avoids a constructor-injection cycle with that service.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.template.services;

import com.garritia.mono.communication.base.template.services.AbstractVariableTemplateService;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpConnection;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpDevice;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpFrame;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpVariable;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpDeviceTemplate;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpFrameTemplate;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpVariableTemplate;
import com.garritia.mono.communication.protocols.ethernet_ip.template.repositories.EthernetIpVariableTemplateRepository;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class EthernetIpVariableTemplateService extends
  AbstractVariableTemplateService<EthernetIpDeviceTemplate, EthernetIpFrameTemplate, EthernetIpVariableTemplate, EthernetIpConnection, EthernetIpDevice, EthernetIpFrame, EthernetIpVariable> {

    /**
     * Each call gives the base a new, unsaved EthernetIpVariable, so no two variables built from
     * templates share an instance.
     */
    @Override
    protected EthernetIpVariable createVariable() {
        return new EthernetIpVariable();
    }

    public EthernetIpVariableTemplateService(EthernetIpVariableTemplateRepository repository,
                                             ModelUpdater modelUpdater,
                                             @Lazy EthernetIpFrameTemplateService frameTemplateService,
                                             ExpressionService expressionService) {
        super(repository, modelUpdater, frameTemplateService, expressionService);
    }
}
