package com.garritia.mono.communication.protocols.ethernet_ip.template.repositories;

import com.garritia.mono.communication.base.template.repositories.FrameTemplateRepository;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpFrameTemplate;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * Repository of EthernetIpFrameTemplate.
 */
@EnableSpaceFilter
public interface EthernetIpFrameTemplateRepository extends FrameTemplateRepository<EthernetIpFrameTemplate> {
}
