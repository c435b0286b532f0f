/*
 * Supplies the spreadsheet export layout for Fatek connections: a sheet name and an ordered map
 * from column header to a getter that reads the value from a FatekConnection. The map is built
 * once in the constructor from the inherited connection columns plus a timeout column. getColumns
 * hands that same map to the base exporter on every export.
 */
package com.garritia.mono.communication.protocols.fatek.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.services.impexp.BaseConnectionExporter;
import com.garritia.mono.communication.protocols.fatek.services.FatekConnectionService;
import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.communication.protocols.fatek.model.FatekDevice;
import com.garritia.mono.communication.protocols.fatek.model.FatekFrame;
import com.garritia.mono.communication.protocols.fatek.model.FatekVariable;
import com.garritia.mono.datasource.sql.model.metadata.ColumnMetadata;
import com.garritia.mono.mail.sending.MailerProvider;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class FatekConnectionFieldMapper extends BaseConnectionExporter<FatekConnection, FatekDevice, FatekFrame, FatekVariable, FatekConnectionService> {

    private final Map<String, Function<FatekConnection, Object>> connectionFieldMap;

    @Override
    protected String getSheetName() {
        return ColumnMetadata.decodeString("");
    }

    protected FatekConnectionFieldMapper(FatekConnectionService connectionService) {
        super(connectionService);
        // The base columns are added before the timeout column, and ImmutableMap keeps insertion
        // order, so the timeout column comes last.
        connectionFieldMap = ImmutableMap.<String, Function<FatekConnection, Object>>builder()
                .putAll(connectionColumns)
                .put(MailerProvider.decryptString(""), FatekConnection::getTimeoutInMs).build();
    }

    @Override
    protected Map<String, Function<FatekConnection, Object>> getColumns() {
        return connectionFieldMap;
    }
}
