/*
 * Exposes EthernetIpConnection settings as named columns for the sheet-based connection export
 * that ConnectionExporter drives, handing the connection service to the base class. The column map
 * holds the inherited columnGetters plus getters for the timeout in milliseconds and the retry
 * count. getColumns returns that map, and getSheetName supplies the sheet title.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.connection;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.services.imports.ConnectionExporter;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpConnection;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpDevice;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpFrame;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpVariable;
import com.garritia.mono.communication.protocols.ethernet_ip.services.EthernetIpConnectionService;
import com.garritia.mono.impexp.model.ExtractedItem;
import com.garritia.mono.space.restcontrollers.SpaceController;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class EthernetIpConnectionProperties
        extends ConnectionExporter<EthernetIpConnection, EthernetIpDevice,
        EthernetIpFrame, EthernetIpVariable, EthernetIpConnectionService> {

    protected EthernetIpConnectionProperties(EthernetIpConnectionService communicationService) {
        super(communicationService);
    }

    /**
     * Field initializers run after super(...) returns, so columnGetters is read once the base
     * constructor has finished. Guava's builder throws IllegalArgumentException at build() if any
     * key repeats, so the two added column names must differ from each other and from every
     * inherited key.
     */
    private final Map<String, Function<EthernetIpConnection, Object>> properties =
            ImmutableMap.<String, Function<EthernetIpConnection, Object>>builder()
                    .putAll(columnGetters)
                    .put(SpaceController.decodeString(""), EthernetIpConnection::getTimeoutInMs)
                    .put(ExtractedItem.decodeString(""), EthernetIpConnection::getRetries)
                    .build();

    @Override
    protected String getSheetName() {
        return SpaceController.decodeString("");
    }

    @Override
    protected Map<String, Function<EthernetIpConnection, Object>> getColumns() {
        return this.properties;
    }
}
