package com.garritia.mono.communication.protocols.opcxml.template.repositories;

import com.garritia.mono.communication.base.template.repositories.DeviceTemplateRepository;
import com.garritia.mono.communication.protocols.opcxml.template.model.OpcXmlDeviceTemplate;

/**
 * {@link DeviceTemplate} repository for OPC Xml template.
 * 
 *
 */
public interface OpcXmlDeviceTemplateRepository
        extends DeviceTemplateRepository<OpcXmlDeviceTemplate> {
}
