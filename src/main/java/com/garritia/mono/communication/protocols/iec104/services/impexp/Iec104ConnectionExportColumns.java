/*
 * Supplies the IEC 104 connection export layout to the shared ConnectionExporter base class: a
 * column map and a sheet name. The column map starts with every entry of the inherited
 * columnGetters and then adds one getter per IEC 104 connection setting. These settings run from
 * the COT, common address and IOA field lengths and the originator address, through the T1 to T3
 * timers and K and W, to duplicates, timestamps, scan and buffering periods, and the time-zone
 * option. The getColumns and getSheetName overrides hand these values to the base class, and the
 * connection service is only passed up to the superclass constructor.
 */
package com.garritia.mono.communication.protocols.iec104.services.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.services.imports.ConnectionExporter;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;
import com.garritia.mono.communication.protocols.iec104.service.Iec104ConnectionService;
import com.garritia.mono.impexp.model.ExtractResult;
import com.garritia.mono.shared.util.AuditDefaults;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class Iec104ConnectionExportColumns
        extends ConnectionExporter<Iec104Connection, Iec104Device, Iec104Frame, Iec104Variable, Iec104ConnectionService> {

    /**
     * Built once per instance in a field initializer, which Java runs after the superclass
     * constructor has returned, so super.columnGetters already holds whatever the superclass set
     * up. ImmutableMap keeps insertion order, so the inherited columns come first and the IEC 104
     * columns follow in the order listed. build() throws on a duplicate key, so any header added
     * here must differ from every other key in the map.
     */
    private final Map<String, Function<Iec104Connection, Object>> columnGetters = ImmutableMap
            .<String, Function<Iec104Connection, Object>>builder()
            .putAll(super.columnGetters)
            .put(ExtractResult.decodeString(""), Iec104Connection::getCotFieldLength)
            .put(AuditDefaults.decodeString(""), Iec104Connection::getCommonAddressFieldLength)
            .put(ExtractResult.decodeString(""), Iec104Connection::getIoaFieldLength)
            .put(AuditDefaults.decodeString(""), Iec104Connection::getOriginatorAddress)
            .put(ExtractResult.decodeString(""), Iec104Connection::getT1)
            .put(AuditDefaults.decodeString(""), Iec104Connection::getT2)
            .put(ExtractResult.decodeString(""), Iec104Connection::getT3)
            .put(AuditDefaults.decodeString(""), Iec104Connection::getK)
            .put(ExtractResult.decodeString(""), Iec104Connection::getW)
            .put(AuditDefaults.decodeString(""), Iec104Connection::getSpontaneousDuplicates)
            .put(ExtractResult.decodeString(""), Iec104Connection::getIsWithTimestamps)
            .put(AuditDefaults.decodeString(""), Iec104Connection::getBackgroundScanPeriod)
            .put(ExtractResult.decodeString(""), Iec104Connection::getBufferingPeriod)
            .put(AuditDefaults.decodeString(""), Iec104Connection::getUseSystemTimeZone)
            .build();

    @Override
    protected Map<String, Function<Iec104Connection, Object>> getColumns() {
        return columnGetters;
    }

    @Override
    protected String getSheetName() {
        return ExtractResult.decodeString("");
    }

    protected Iec104ConnectionExportColumns(Iec104ConnectionService iec104Service) {
        super(iec104Service);
    }
}
