package com.garritia.mono.communication.protocols.opcua.template.repositories;

import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaFrameTemplate;
import com.garritia.mono.shared.repositories.BulkRepositoryImpl;

/**
 * Custom implementations of {@link BulkRepository}
 *
 */
public class OpcUaFrameTemplateRepositoryImpl extends BulkRepositoryImpl<OpcUaFrameTemplate> {
}
