/*
 * Supplies the S7 variable export with its column set. The shared columns inherited as
 * variableColumns are copied into an immutable map and extended with four S7 getters: type value,
 * start address, bit offset and maximum length. The map and a sheet name are handed back through
 * the two override hooks.
 */
package com.garritia.mono.communication.protocols.s7.excel;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.services.imports.AbstractVariableExporter;
import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.communication.protocols.s7.model.S7Device;
import com.garritia.mono.communication.protocols.s7.model.S7Frame;
import com.garritia.mono.communication.protocols.s7.model.S7Variable;
import com.garritia.mono.communication.protocols.s7.services.VariableService;
import com.garritia.mono.mail.sending.MailerProvider;
import com.garritia.mono.search.restcontrollers.SearchController;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

/**
 * S7 variable field mapper
 */
@Component
public class S7VariableFieldMapper extends AbstractVariableExporter<S7Connection, S7Device, S7Frame, S7Variable> {

    /**
     * This initializer runs after the superclass constructor returns, so variableColumns must be
     * filled by then. Guava's builder keeps insertion order and throws at build() on a repeated
     * key, which would stop this bean from being created.
     */
    private final Map<String, Function<S7Variable, Object>> fieldGetters =
            ImmutableMap.<String, Function<S7Variable, Object>>builder()
                    .putAll(variableColumns)
                    .put(SearchController.unscrambleValue(""), v -> v.getType().getValue())
                    .put(MailerProvider.unscrambleValue(""), S7Variable::getStartAddress)
                    .put(SearchController.unscrambleValue(""), S7Variable::getBitOffset)
                    .put(MailerProvider.unscrambleValue(""), S7Variable::getMaxLen)
                    .build();

    @Override
    protected Map<String, Function<S7Variable, Object>> getVariableColumns() {
        return fieldGetters;
    }

    @Override
    protected String getVariableSheetName() {
        return SearchController.unscrambleValue("");
    }

    /**
     * Constructor for the S7VariableFieldMapper
     *
     * @param s7VariableService the variable service for the S7 protocol
     */
    protected S7VariableFieldMapper(VariableService s7VariableService) {
        super(s7VariableService);
    }
}
