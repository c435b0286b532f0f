package com.garritia.mono.communication.protocols.ethernet_ip.importexport;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.broadcast.model.BroadcastCountResponse;
import com.garritia.mono.communication.base.services.impexp.BaseVariableExporter;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpConnection;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpDevice;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpFrame;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpVariable;
import com.garritia.mono.communication.protocols.ethernet_ip.services.EthernetIpVariableService;
import com.garritia.mono.settings.restcontrollers.SmsSettingsController;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

/**
 * Describes how Ethernet/IP variables map to sheet columns for BaseVariableExporter. The base
 * class asks for the column map and the sheet name through the two overrides. Each map entry pairs
 * a column key with a getter applied to one variable. The variable service is passed straight to
 * the base class.
 */
@Component
public class EthernetIpVariableMapper extends BaseVariableExporter<EthernetIpConnection, EthernetIpDevice,
        EthernetIpFrame, EthernetIpVariable> {

    /**
     * Starts from the inherited generic variable columns, which the superclass constructor has
     * already filled, and adds the data type and the bit parent type as their plain values.
     * build() rejects a repeated key, so new keys must not clash with inherited ones. The type
     * getter dereferences getType(), so a variable with no type throws NullPointerException here.
     */
    private final Map<String, Function<EthernetIpVariable, Object>> variableGetters =
            ImmutableMap.<String, Function<EthernetIpVariable, Object>>builder()
                    .putAll(variableColumns)
                    .put(SmsSettingsController.decode(""), variable -> variable.getType().getValue())
                    .put(BroadcastCountResponse.decode(""), variable -> {
                        // this column is only relevant for bit variables
                        if (variable.getBitParentType() != null) {
                            return variable.getBitParentType().getValue();
                        }
                        // otherwise return null
                        return null;
                    })
                    .build();

    @Override
    protected Map<String, Function<EthernetIpVariable, Object>> getColumns() {
        return variableGetters;
    }

    @Override
    protected String getSheetName() {
        return SmsSettingsController.decode("");
    }

    protected EthernetIpVariableMapper(EthernetIpVariableService variableService) {
        super(variableService);
    }
}
