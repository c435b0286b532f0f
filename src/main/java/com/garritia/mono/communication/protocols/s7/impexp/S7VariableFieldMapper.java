/*
 * Describes how S7 variables are exported: a heading-to-getter map built once in the constructor
 * and a sheet name, both read by BaseVariableExporter through the overridden hooks.
 */
package com.garritia.mono.communication.protocols.s7.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.services.impexp.BaseVariableExporter;
import com.garritia.mono.communication.protocols.s7.services.VariableService;
import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.communication.protocols.s7.model.S7Device;
import com.garritia.mono.communication.protocols.s7.model.S7Frame;
import com.garritia.mono.communication.protocols.s7.model.S7Variable;
import com.garritia.mono.project.model.ProjectStatus;
import com.garritia.mono.shared.util.JsonUtils;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class S7VariableFieldMapper extends BaseVariableExporter<S7Connection, S7Device, S7Frame, S7Variable> {

    /**
     * Holds the inherited variableColumns first, then type, getStartAddress, getBitOffset and
     * getMaxLen, kept in this order by ImmutableMap. A heading that repeats an existing one makes
     * build() throw IllegalArgumentException.
     */
    private final Map<String, Function<S7Variable, Object>> variableFieldGetters;

    protected S7VariableFieldMapper(VariableService variableService) {
        super(variableService);
        this.variableFieldGetters = ImmutableMap.<String, Function<S7Variable, Object>>builder()
                .putAll(variableColumns)
                .put(JsonUtils.decodeText(""), variable -> variable.getType()
                        .getValue())
                .put(ProjectStatus.unscramble(""), S7Variable::getStartAddress)
                .put(JsonUtils.decodeText(""), S7Variable::getBitOffset)
                .put(ProjectStatus.unscramble(""), S7Variable::getMaxLen)
                .build();
    }

    @Override
    protected String getSheetName() {
        return JsonUtils.decodeText("");
    }

    @Override
    protected Map<String, Function<S7Variable, Object>> getColumns() {
        return this.variableFieldGetters;
    }
}
