package com.garritia.mono.communication.protocols.s7.template.repositories;

import com.garritia.mono.communication.protocols.s7.template.model.S7VariableTemplate;
import com.garritia.mono.shared.repositories.BulkRepositoryImpl;

/**
 * Custom implementations of {@link BulkRepository}
 *
 */
public class S7VariableTemplateRepositoryImpl extends BulkRepositoryImpl<S7VariableTemplate> {
}
