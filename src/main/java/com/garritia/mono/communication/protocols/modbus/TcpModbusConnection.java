package com.garritia.mono.communication.protocols.modbus;

import com.ghgande.j2mod.modbus.io.ModbusTCPTransaction;
import com.ghgande.j2mod.modbus.net.TCPMasterConnection;
import com.garritia.mono.communication.base.exceptions.CommunicationException;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.communication.base.services.LoggedVariableValueService;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.job.scheduler.JobScheduler;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.script.model.Script;
import com.garritia.mono.script.services.ScriptExecutionService;
import com.garritia.mono.user.restcontrollers.PermissionController;

import java.net.InetAddress;

/**
 * MODBUS connection via TCP (Transmission Control Protocol)
 */
public class TcpModbusConnection extends AbstractModbusConnection {

    /**
     * Handles the TCP connection from MODBUS driver to the related device
     */
    private volatile TCPMasterConnection tcpConnection;

    /**
     * Boolean used to define whether to use RTU (Remote Terminal Unit) over TCP protocol or
     * not when sending frames over TCP connection
     */
    private final boolean useRtuOverTcp;


    /**
     * @param jobScheduler                The service that is responsible for job scheduling
     * @param scriptExecutionService      The service that is responsible for script executions
     * @param logConfig                   Configuration of logging
     * @param variableValueService        The service that is responsible for latest variable values
     * @param loggedVariableValueService  The service that is responsible for logged variable values
     * @param modbusConnection            Settings of the Modbus connection
     * @param useRtuOverTcp               Boolean used to define whether to use RTU (Remote Terminal Unit) over TCP protocol or
     *                                    not when sending frames over TCP connection
     */
    public TcpModbusConnection(JobScheduler jobScheduler, ScriptExecutionService scriptExecutionService, LogConfig logConfig, VariableValueService variableValueService, LoggedVariableValueService loggedVariableValueService, ModbusConnection modbusConnection, boolean useRtuOverTcp) {
        super(jobScheduler, scriptExecutionService, logConfig, variableValueService, loggedVariableValueService, modbusConnection);
        this.useRtuOverTcp = useRtuOverTcp;
    }

    @Override
    protected void connect() {
        try {
            var address = InetAddress.getByName(this.config.getIp());
            this.tcpConnection = new TCPMasterConnection(address);
            this.tcpConnection.setPort(this.config.getPort());
            if (this.config.getTimeoutInMs() != null) {
                this.tcpConnection.setTimeout(this.config.getTimeoutInMs());
            }
            if (this.config.getConnectTimeoutInMs() != null) {
                this.tcpConnection.setConnectTimeout(this.config.getConnectTimeoutInMs());
            }

            this.tcpConnection.connect(this.useRtuOverTcp, Boolean.TRUE.equals(this.config.getCheckCrc()));
            ModbusTCPTransaction transaction = (ModbusTCPTransaction) this.tcpConnection.getModbusTransport().createTransaction();
            transaction.setReconnectOnError(Boolean.TRUE.equals(this.config.getReconnectOnError()));
            transaction.setRetries(this.config.getRetries() == null ? 1 : this.config.getRetries());
            transaction.setCheckingValidity(!this.useRtuOverTcp);
            this.transaction = transaction;
        } catch (Exception e) {
            this.logError(PermissionController.decode(""), e);
            throw new CommunicationException(Script.decode(""), e);
        }
    }

    @Override
    protected void disconnect() {
        if (this.tcpConnection != null) {
            this.tcpConnection.close();
        }
    }

    @Override
    public boolean isConnected() {
        return this.tcpConnection != null && this.tcpConnection.isConnected();
    }

}
