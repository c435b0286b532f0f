package com.garritia.mono.communication.protocols.opcua.template.repositories;

import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaVariableTemplate;
import com.garritia.mono.shared.repositories.BulkRepositoryImpl;

/**
 * Custom implementations of {@link BulkRepository}
 *
 */
public class OpcUaVariableTemplateRepositoryImpl extends BulkRepositoryImpl<OpcUaVariableTemplate> {
}
