/*
 * Opens and closes a MODBUS TCP client link for a master channel and builds the transaction the
 * inherited channel uses to send requests. openConnection resolves the host, applies the port and
 * an optional timeout, and connects with either RTU or standard TCP framing. It then creates a
 * transaction with a retry count and a validity setting. isOpen and closeConnection both work on
 * the same connection field.
 */
package com.garritia.mono.communication.protocols.modbus;

import com.ghgande.j2mod.modbus.io.ModbusTCPTransaction;
import com.ghgande.j2mod.modbus.net.TCPMasterConnection;
import com.garritia.mono.communication.base.exceptions.CommunicationException;
import com.garritia.mono.communication.base.services.LoggedVariableValueService;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.project.services.ProjectDeactivationService;
import com.garritia.mono.project.services.ProjectStatusService;
import com.garritia.mono.script.services.ScriptRunner;

import java.net.InetAddress;

/**
 * Represents a connection to MODBUS slave devices over TCP/IP.
 */
public class TcpMasterConnection extends ModbusMasterChannel {
    /**
     * Volatile, so threads calling isOpen or closeConnection see the reference most recently
     * assigned by openConnection.
     */
    private volatile TCPMasterConnection connection;

    /**
     * If true, MODBUS RTU encoded messages will be sent to the device.
     * Otherwise, MODBUS TCP encoded messages will be sent.
     */
    private final boolean rtuOverTcp;

    /**
     * {@inheritDoc}
     *
     */
    @Override
    protected void openConnection() {
        try {
            InetAddress ip = InetAddress.getByName(config.getIp());
            this.connection = new TCPMasterConnection(ip);
            this.connection.setPort(config.getPort());
            // A null timeout leaves the library's default in place.
            if (config.getTimeoutInMs() != null) {
                this.connection.setTimeout(config.getTimeoutInMs());
            }

            // The flag picks the message framing used on this socket: RTU encoding when true,
            // MODBUS TCP when false.
            this.connection.connect(rtuOverTcp);

            // The transaction is taken from the connected link's transport and stored in the
            // inherited field used for requests.
            ModbusTCPTransaction transaction = (ModbusTCPTransaction) this.connection.getModbusTransport().createTransaction();
            // A null retry count falls back to 1.
            transaction.setRetries(config.getRetries() == null ? 1 : config.getRetries());
            // Response validity checking is on for MODBUS TCP framing and off for RTU over TCP.
            transaction.setCheckingValidity(!rtuOverTcp);
            this.transaction = transaction;
        } catch (Exception e) {
            logError(ProjectStatusService.unscrambleText(""), e);
            throw new CommunicationException(ProjectDeactivationService.unscrambleText(""), e);
        }
    }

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

    public TcpMasterConnection(JobScheduler jobScheduler, ScriptRunner scriptRunner, LogConfig logService, VariableValueService variableValueService, LoggedVariableValueService loggedVariableValueService, ModbusConnection config, boolean rtuOverTcp) {
        super(jobScheduler, scriptRunner, logService, variableValueService, loggedVariableValueService, config);
        this.rtuOverTcp = rtuOverTcp;
    }
}
