/*
 * Exports IEC 104 variables to a named sheet through BaseVariableExporter, which reads each column
 * by applying a getter from the map this class returns. The map is built once per instance from
 * the shared variable columns plus the protocol's address and IOA fields.
 */
package com.garritia.mono.communication.protocols.iec104.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.broadcast.model.BroadcastCountResponse;
import com.garritia.mono.communication.base.services.impexp.BaseVariableExporter;
import com.garritia.mono.communication.protocols.iec104.service.Iec104VariableService;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class Iec104VariableFieldMapper
        extends BaseVariableExporter<Iec104Connection, Iec104Device, Iec104Frame, Iec104Variable> {

    /**
     * This initializer runs after super(variableService), so the inherited variableColumns must
     * already be filled by the base constructor. ImmutableMap.Builder.build() throws
     * IllegalArgumentException on any repeated key, so each key added here must differ from the
     * others and from the shared columns. Insertion order is kept, so the shared columns come
     * first, followed by these nine in the order listed.
     */
    private final Map<String, Function<Iec104Variable, Object>> variableFieldGetters = ImmutableMap.<String, Function<Iec104Variable, Object>>builder()
            .putAll(variableColumns)
            .put(BaseVariableExporter.unscramble(""), Iec104Variable::getUseIoaAddresses)
            .put(BroadcastCountResponse.decode(""), Iec104Variable::getReadAddress)
            .put(BaseVariableExporter.unscramble(""), Iec104Variable::getWriteAddress)
            .put(BroadcastCountResponse.decode(""), Iec104Variable::getReadIoaAddress1)
            .put(BaseVariableExporter.unscramble(""), Iec104Variable::getReadIoaAddress2)
            .put(BroadcastCountResponse.decode(""), Iec104Variable::getReadIoaAddress3)
            .put(BaseVariableExporter.unscramble(""), Iec104Variable::getWriteIoaAddress1)
            .put(BroadcastCountResponse.decode(""), Iec104Variable::getWriteIoaAddress2)
            .put(BaseVariableExporter.unscramble(""), Iec104Variable::getWriteIoaAddress3)
            .build();

    @Override
    protected String getSheetName() {
        // An importer looks up the sheet by this name, so the two must agree.
        return BroadcastCountResponse.decode("");
    }

    @Override
    protected Map<String, Function<Iec104Variable, Object>> getColumns() {
        return variableFieldGetters;
    }

    protected Iec104VariableFieldMapper(Iec104VariableService variableService) {
        super(variableService);
    }
}
