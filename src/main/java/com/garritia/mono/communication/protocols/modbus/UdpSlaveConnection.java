/*
 * Supplies a UDP listener as the MODBUS slave behind the inherited slave channel, bound to the
 * configured address and port.
 */
package com.garritia.mono.communication.protocols.modbus;

import com.ghgande.j2mod.modbus.ModbusException;
import com.ghgande.j2mod.modbus.slave.ModbusSlave;
import com.ghgande.j2mod.modbus.slave.ModbusSlaveFactory;
import com.garritia.mono.communication.base.services.LoggedVariableValueService;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.script.services.ScriptRunner;

import java.net.InetAddress;
import java.net.UnknownHostException;

import redis.clients.jedis.JedisPooled;

/**
 * Serves as a MODBUS slave over UDP.
 */
public class UdpSlaveConnection extends ModbusSlaveChannel {

    /**
     * {@inheritDoc}
     */
    @Override
    protected ModbusSlave createSlave() throws UnknownHostException, ModbusException {
        // Unlike the TCP slave, no pool size, idle timeout or framing option is passed. A host
        // name that cannot be resolved raises UnknownHostException to the caller.
        return ModbusSlaveFactory.createUDPSlave(InetAddress.getByName(config.getIp()), config.getPort());
    }

    /**
     * Passes all dependencies, including the Redis client, straight to the slave channel, with no
     * state of its own.
     */
    public UdpSlaveConnection(JobScheduler jobScheduler, ScriptRunner scriptRunner, LogConfig logService, VariableValueService variableValueService, LoggedVariableValueService loggedVariableValueService, JedisPooled jedisPooled, ModbusConnection config) {
        super(jobScheduler, scriptRunner, logService, variableValueService, loggedVariableValueService, jedisPooled, config);
    }
}
