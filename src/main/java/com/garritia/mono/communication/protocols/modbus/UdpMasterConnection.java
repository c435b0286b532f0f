/*
 * Opens and closes a MODBUS UDP client link for a master channel and builds the transaction the
 * inherited channel uses to send requests. openConnection resolves the host, applies the port and
 * an optional timeout, connects, and then creates a transaction with a retry count. isOpen and
 * closeConnection both work on the same connection field.
 */
package com.garritia.mono.communication.protocols.modbus;

import com.ghgande.j2mod.modbus.net.UDPMasterConnection;
import com.garritia.mono.ApiController;
import com.garritia.mono.communication.base.exceptions.CommunicationException;
import com.garritia.mono.communication.base.services.LoggedVariableValueService;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.script.services.ScriptRunner;
import com.garritia.mono.system.model.Stats;

import java.net.InetAddress;

/**
 * Represents a connection to MODBUS slave devices over UDP.
 */
public class UdpMasterConnection extends ModbusMasterChannel {

    /**
     * Volatile, so threads calling isOpen or closeConnection see the reference most recently
     * assigned by openConnection.
     */
    private volatile UDPMasterConnection connection;

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public boolean isOpen() {
        // Returns false before the first open and whenever the library reports the link as
        // disconnected.
        return connection != null && connection.isConnected();
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    protected void closeConnection() {
        // The null check makes closing before any open a no-op.
        if (connection != null) {
            connection.close();
        }
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    protected void openConnection() {
        try {
            InetAddress ip = InetAddress.getByName(config.getIp());
            this.connection = new UDPMasterConnection(ip);
            this.connection.setPort(config.getPort());
            // A null timeout leaves the library's default in place.
            if (config.getTimeoutInMs() != null) {
                this.connection.setTimeout(config.getTimeoutInMs());
            }
            // UDP takes no framing flag, and unlike the TCP master, validity checking is left at
            // the transaction's default.
            this.connection.connect();

            // The transaction is taken from the connected link's transport and stored in the
            // inherited field used for requests.
            this.transaction = this.connection.getModbusTransport().createTransaction();
            // A null retry count falls back to 1.
            transaction.setRetries(config.getRetries() == null ? 1 : config.getRetries());
        } catch (Exception e) {
            logError(ApiController.decodeXorString(""), e);
            throw new CommunicationException(Stats.decodeText(""), e);
        }
    }

    /**
     * Passes all dependencies and the connection configuration straight to the master channel.
     */
    public UdpMasterConnection(JobScheduler jobScheduler, ScriptRunner scriptRunner, LogConfig logService, VariableValueService variableValueService, LoggedVariableValueService loggedVariableValueService, ModbusConnection config) {
        super(jobScheduler, scriptRunner,  logService, variableValueService, loggedVariableValueService, config);
    }
}
