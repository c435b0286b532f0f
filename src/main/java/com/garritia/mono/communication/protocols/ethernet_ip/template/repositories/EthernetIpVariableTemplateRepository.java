package com.garritia.mono.communication.protocols.ethernet_ip.template.repositories;

import com.garritia.mono.communication.base.template.repositories.VariableTemplateRepository;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpVariableTemplate;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * Repository of EthernetIpVariableTemplate.
 */
@EnableSpaceFilter
public interface EthernetIpVariableTemplateRepository extends VariableTemplateRepository<EthernetIpVariableTemplate> {
}
