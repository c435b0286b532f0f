/*
 * Defines the spreadsheet columns used to export OPC UA connections, where each entry maps a
 * header text to a getter that reads one value from a connection. The inherited connection columns
 * come first and the OPC UA specific ones follow. getColumns hands the finished map to
 * BaseConnectionExporter, which is built with the connection service passed to the constructor.
 */
package com.garritia.mono.communication.protocols.opcua.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.services.impexp.BaseConnectionExporter;
import com.garritia.mono.communication.protocols.opcua.services.OpcUaConnectionService;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaConnection;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaDevice;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaVariable;
import com.garritia.mono.sms.model.dataport.DataportSendSmsRequest;
import com.garritia.mono.user.service.PasswordResetTokenStore;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class OpcUaConnectionColumns extends BaseConnectionExporter<OpcUaConnection, OpcUaDevice, OpcUaFrame,
        OpcUaVariable, OpcUaConnectionService> {
    /**
     * Names the sheet this exporter writes connections to.
     */
    @Override
    protected String getSheetName() {
        return PasswordResetTokenStore.unscramble("");
    }

    /**
     * Java runs this field initializer after the superclass constructor has finished, so the
     * inherited connectionColumns already exist when putAll reads them. ImmutableMap keeps
     * insertion order, so the column order follows the put calls. Its build() throws on a
     * duplicate key, so each header must differ from every other one, inherited ones included. The
     * last column exports getEncodingType().getValue(), so a connection with no encoding type
     * makes that getter throw a NullPointerException when the column is read.
     */
    private final Map<String, Function<OpcUaConnection, Object>> fieldGetters =
            ImmutableMap.<String, Function<OpcUaConnection, Object>>builder()
                    .putAll(this.connectionColumns)
                    .put(DataportSendSmsRequest.decode(""),
                            (Function<OpcUaConnection, Object>) OpcUaConnection::getServerName)
                    .put(PasswordResetTokenStore.unscramble(""),
                            (Function<OpcUaConnection, Object>) OpcUaConnection::getSecurityMode)
                    .put(DataportSendSmsRequest.decode(""),
                            (Function<OpcUaConnection, Object>) OpcUaConnection::getSecurityPolicy)
                    .put(PasswordResetTokenStore.unscramble(""),
                            (Function<OpcUaConnection, Object>) OpcUaConnection::getIsAnonymousAuthentication)
                    .put(DataportSendSmsRequest.decode(""),
                            (Function<OpcUaConnection, Object>) OpcUaConnection::getIsUsernamePasswordAuthentication)
                    .put(PasswordResetTokenStore.unscramble(""),
                            (Function<OpcUaConnection, Object>) OpcUaConnection::getUsername)
                    .put(DataportSendSmsRequest.decode(""),
                            (Function<OpcUaConnection, Object>) OpcUaConnection::getPassword)
                    .put(PasswordResetTokenStore.unscramble(""),
                            (Function<OpcUaConnection, Object>) OpcUaConnection::getTimeoutInMs)
                    .put(DataportSendSmsRequest.decode(""),
                            (Function<OpcUaConnection, Object>) OpcUaConnection::getIsHttpsEnabled)
                    .put(PasswordResetTokenStore.unscramble(""),
                            (Function<OpcUaConnection, Object>) OpcUaConnection::getHttpsPort)
                    .put(DataportSendSmsRequest.decode(""),
                            (Function<OpcUaConnection, Object>) connection -> connection.getEncodingType().getValue())
                    .build();

    protected OpcUaConnectionColumns(OpcUaConnectionService connectionService) {
        super(connectionService);
    }


    /**
     * Returns the same immutable map on every call, so callers cannot add or remove columns
     * through it.
     */
    @Override
    protected Map<String, Function<OpcUaConnection, Object>> getColumns() {
        return this.fieldGetters;
    }
}
