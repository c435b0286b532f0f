package com.garritia.mono.communication.protocols.modbus;

import com.ghgande.j2mod.modbus.net.UDPMasterConnection;
import com.garritia.mono.broadcast.model.BroadcastCountResponse;
import com.garritia.mono.communication.base.exceptions.CommunicationException;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.communication.base.services.LoggedVariableValueService;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.job.scheduler.JobScheduler;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.project.model.ConnectionClone;
import com.garritia.mono.script.services.ScriptExecutionService;

import java.net.InetAddress;

/**
 * MODBUS connection via UDP (User Datagram Protocol)
 */
public class UdpModbusConnection extends AbstractModbusConnection {

    /**
     * Handles the UDP connection from MODBUS driver to the related device
     */
    private volatile UDPMasterConnection udpConnection;

    /**
     * @param jobScheduler                The service that is responsible for job scheduling
     * @param scriptExecutionService      The service that is responsible for script executions
     * @param logConfig                   Configuration of logging
     * @param variableValueService        The service that is responsible for latest variable values
     * @param loggedVariableValueService  The service that is responsible for logged variable values
     * @param modbusConnection            Settings of the Modbus connection
     */
    public UdpModbusConnection(JobScheduler jobScheduler, ScriptExecutionService scriptExecutionService, LogConfig logConfig, VariableValueService variableValueService, LoggedVariableValueService loggedVariableValueService, ModbusConnection modbusConnection) {
        super(jobScheduler, scriptExecutionService, logConfig, variableValueService, loggedVariableValueService, modbusConnection);
    }

    @Override
    protected void connect() {
        try {
            var address = InetAddress.getByName(this.config.getIp());
            this.udpConnection = new UDPMasterConnection(address);
            this.udpConnection.setPort(this.config.getPort());
            if (this.config.getTimeoutInMs() != null) {
                this.udpConnection.setTimeout(this.config.getTimeoutInMs());
            }
            this.udpConnection.connect();
            this.transaction = this.udpConnection.getModbusTransport().createTransaction();
            this.transaction.setRetries(this.config.getRetries() == null ? 1 : this.config.getRetries());
        } catch (Exception e) {
            this.logError(BroadcastCountResponse.decode(""), e);
            throw new CommunicationException(ConnectionClone.decode(""), e);
        }
    }

    @Override
    protected void disconnect() {
        if (this.udpConnection != null) {
            this.udpConnection.close();
        }
    }

    @Override
    public boolean isConnected() {
        return this.udpConnection != null && this.udpConnection.isConnected();
    }

}
