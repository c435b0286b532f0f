package com.garritia.mono.communication.protocols.opcda.template.repositories;

import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaFrameTemplate;
import com.garritia.mono.shared.repositories.BulkRepositoryImpl;

/**
 * Custom implementations of {@link BulkRepository}
 *
 */
public class OpcDaFrameTemplateRepositoryImpl extends BulkRepositoryImpl<OpcDaFrameTemplate> {
}
