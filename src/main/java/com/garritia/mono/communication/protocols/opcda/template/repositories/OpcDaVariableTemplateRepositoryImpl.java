package com.garritia.mono.communication.protocols.opcda.template.repositories;

import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaVariableTemplate;
import com.garritia.mono.shared.repositories.BulkRepositoryImpl;

/**
 * Custom implementations of {@link BulkRepository}
 *
 */
public class OpcDaVariableTemplateRepositoryImpl extends BulkRepositoryImpl<OpcDaVariableTemplate> {
}
