/*
 * Builds and keeps one communication service per connection id, choosing the concrete driver from
 * the connection's protocol. getOrCreateService looks the id up in a concurrent map and, on a
 * miss, calls createService. createService pulls shared collaborators from the Spring context and
 * constructs the protocol-specific service. The application context must be injected through
 * setApplicationContext before any service is created, or bean lookup fails. Entries leave the map
 * through removeService or closeAll, which both remove an id only while it still maps to the same
 * service instance.
 */
package com.garritia.mono.communication.base.services;

import com.garritia.mono.broadcast.restcontrollers.BroadcastController;
import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.protocols.dnp3.Dnp3Communication;
import com.garritia.mono.communication.protocols.dnp3.Dnp3Protocol;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.communication.protocols.ethernet_ip.EthernetIpCommunicator;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpConnection;
import com.garritia.mono.communication.protocols.fatek.FatekCommunicator;
import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.communication.protocols.iec104.Iec104ClientConnector;
import com.garritia.mono.communication.protocols.iec104.Iec104Channel;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec61850.Iec61850Service;
import com.garritia.mono.communication.protocols.iec61850.Iec61850Server;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Connection;
import com.garritia.mono.communication.protocols.local.LocalProtocolConnection;
import com.garritia.mono.communication.protocols.local.model.LocalConnection;
import com.garritia.mono.communication.protocols.modbus.UdpSlaveConnection;
import com.garritia.mono.communication.protocols.modbus.TcpMasterConnection;
import com.garritia.mono.communication.protocols.modbus.TcpSlaveConnection;
import com.garritia.mono.communication.protocols.modbus.UdpMasterConnection;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.communication.protocols.mqtt.MqttClientContext;
import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.communication.protocols.opcda.OpcDaConnector;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaConnection;
import com.garritia.mono.communication.protocols.opcua.OpcUaClientConnector;
import com.garritia.mono.communication.protocols.opcua.OpcUaCommunication;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaConnection;
import com.garritia.mono.communication.protocols.s7.S7Protocol;
import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.filesystem.service.FileInfoService;
import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.script.services.ScriptRunner;
import com.garritia.mono.system.logging.SystemService;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

import redis.clients.jedis.JedisPooled;

@Configuration
public class ConnectionServiceRegistry<C extends Connection<?>, V extends Variable<?, ?, ?>> implements ApplicationContextAware {

    /**
     * Set by Spring through setApplicationContext and null until then; getBean refuses to run
     * while it is null.
     */
    private ApplicationContext applicationContext;
    /**
     * Keyed by connection id. ConcurrentHashMap rejects null keys, so a connection with a null id
     * fails on lookup or insert with NullPointerException.
     */
    private final Map<String, CommunicationService<C, V>> services = new ConcurrentHashMap<>();

    /**
     * Stops every registered service. It loops over a copy of the key set so removals during the
     * loop do not disturb iteration, and it skips ids that another thread removed in the meantime.
     */
    void closeAll() {
        new ArrayList<>(services.keySet()).forEach(id -> {
            CommunicationService<C, V> service;
            if ((service = services.get(id)) != null) {
                try {
                    // If stop throws, the exception is swallowed, the entry stays in the map and
                    // the loop moves on to the next id.
                    service.stop();
                    // The two-argument remove deletes the entry only if the id still maps to this
                    // same instance, so a replacement registered after the snapshot is kept.
                    services.remove(id, service);
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * A prototype-scoped bean method on a configuration class, so each call through the Spring
     * proxy yields a new managed instance rather than a shared singleton.
     */
    @Bean
    @Scope("prototype")
    CommunicationService<C, V> createService(Connection<?> conn) {
        // All collaborators are fetched before the protocol is inspected, so a missing bean of any
        // of these types makes creation fail for every protocol, even ones that do not use that
        // bean.
        JobScheduler jobScheduler = getBean(JobScheduler.class);
        ScriptRunner scriptRunner = getBean(ScriptRunner.class);
        LogConfig logService = getBean(LogConfig.class);
        VariableValueService variableValueService = getBean(VariableValueService.class);
        LoggedVariableValueService loggedVariableValueService = getBean(LoggedVariableValueService.class);
        SystemService systemService = getBean(SystemService.class);
        FileInfoService fileInfoService = getBean(FileInfoService.class);
        JedisPooled jedisPooled = getBean(JedisPooled.class);

        // Each case casts conn to its protocol's connection subtype, and a connection whose class
        // does not match its reported protocol raises ClassCastException. The cast of the result
        // to CommunicationService<C, V> is unchecked.
        switch (conn.getProtocol()) {
            // TCP and serial Modbus share the same slave and master classes. The trailing flag is
            // false for the TCP variants and true for the serial ones.
            case MODBUS_TCP:
                // The slave-side Modbus services (TCP, serial and UDP) are the only ones given the
                // JedisPooled client.
                return (CommunicationService<C, V>) new TcpSlaveConnection(jobScheduler, scriptRunner, logService,
                        variableValueService, loggedVariableValueService, jedisPooled, (ModbusConnection) conn, false);
            case MODBUS_TCP_C:
                return (CommunicationService<C, V>) new TcpMasterConnection(jobScheduler, scriptRunner, logService,
                        variableValueService, loggedVariableValueService, (ModbusConnection) conn, false);
            case MODBUS_SERIAL:
                return (CommunicationService<C, V>) new TcpSlaveConnection(jobScheduler, scriptRunner, logService,
                        variableValueService, loggedVariableValueService, jedisPooled, (ModbusConnection) conn, true);
            case MODBUS_SERIAL_C:
                return (CommunicationService<C, V>) new TcpMasterConnection(jobScheduler, scriptRunner, logService,
                        variableValueService, loggedVariableValueService, (ModbusConnection) conn, true);
            case MODBUS_UDP:
                return (CommunicationService<C, V>) new UdpSlaveConnection(jobScheduler, scriptRunner, logService,
                        variableValueService, loggedVariableValueService, jedisPooled, (ModbusConnection) conn);
            case MODBUS_UDP_C:
                return (CommunicationService<C, V>) new UdpMasterConnection(jobScheduler, scriptRunner, logService,
                        variableValueService, loggedVariableValueService, (ModbusConnection) conn);
            case DNP3_SERIAL:
                return (CommunicationService<C, V>) new Dnp3Protocol(jobScheduler, scriptRunner, logService,
                        variableValueService, loggedVariableValueService, (Dnp3Connection) conn);
            case DNP3_TCP_UDP:
                // Only the TCP/UDP DNP3 variant receives SystemService; the serial variant uses a
                // different class without it.
                return (CommunicationService<C, V>) new Dnp3Communication(jobScheduler, scriptRunner, logService,
                        variableValueService, loggedVariableValueService, systemService, (Dnp3Connection) conn);
            case IEC104:
                return (CommunicationService<C, V>) new Iec104ClientConnector(jobScheduler, scriptRunner, logService,
                        variableValueService, loggedVariableValueService, (Iec104Connection) conn);
            case IEC104_SERVER:
                return (CommunicationService<C, V>) new Iec104Channel(jobScheduler, scriptRunner, logService,
                        variableValueService, loggedVariableValueService, (Iec104Connection) conn);
            case S7:
                return (CommunicationService<C, V>) new S7Protocol(jobScheduler, scriptRunner, logService,
                        variableValueService, loggedVariableValueService, (S7Connection) conn);
            case OPC_DA:
                return (CommunicationService<C, V>) new OpcDaConnector(jobScheduler, scriptRunner, logService,
                        variableValueService, loggedVariableValueService, (OpcDaConnection) conn);
            case ETHERNET_IP:
                return (CommunicationService<C, V>) new EthernetIpCommunicator(jobScheduler, scriptRunner, logService,
                        variableValueService, loggedVariableValueService, (EthernetIpConnection) conn);
            case MQTT:
                return (CommunicationService<C, V>) new MqttClientContext(jobScheduler, scriptRunner, logService,
                        variableValueService, loggedVariableValueService, (MqttConnection) conn);
            case LOCAL:
                return (CommunicationService<C, V>) new LocalProtocolConnection(jobScheduler, scriptRunner, logService,
                        variableValueService, loggedVariableValueService, (LocalConnection) conn);
            case OPC_UA:
                return (CommunicationService<C, V>) new OpcUaClientConnector(jobScheduler, scriptRunner, logService,
                        variableValueService, loggedVariableValueService, (OpcUaConnection) conn);
            case OPC_UA_WEB:
                return (CommunicationService<C, V>) new OpcUaCommunication(jobScheduler, scriptRunner, logService,
                        variableValueService, loggedVariableValueService, (OpcUaConnection) conn);
            // Both Fatek protocol values fall through to the same communicator.
            case FATEK_TCP:
            case FATEK:
                return (CommunicationService<C, V>) new FatekCommunicator(jobScheduler, scriptRunner, logService,
                        variableValueService, loggedVariableValueService, (FatekConnection) conn);
            case IEC61850_NETWORK:
                // The two IEC 61850 variants are the only services given FileInfoService.
                return (CommunicationService<C, V>) new Iec61850Service(jobScheduler, scriptRunner, logService,
                        variableValueService, loggedVariableValueService, fileInfoService, (Iec61850Connection) conn);
            case IEC61850_NETWORK_TCP:
                return (CommunicationService<C, V>) new Iec61850Server(jobScheduler, scriptRunner, logService,
                        variableValueService, loggedVariableValueService, fileInfoService, (Iec61850Connection) conn);
            default:
                // Reached for any protocol value without a case above, so a new protocol constant
                // with no case makes creation fail at runtime.
                throw new IllegalArgumentException("Unsupported protocol: " + conn.getProtocol());
        }
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    /**
     * Removes the entry only while id still maps to c, so a service that has already been replaced
     * cannot evict its successor.
     */
    void removeService(String id, CommunicationService<C, V> c) {
        services.remove(id, c);
    }

    CommunicationService<C, V> getOrCreateService(Connection<?> conn) {
        // computeIfAbsent makes the lookup and the creation atomic per id, so concurrent callers
        // with the same id share one service. Creation runs while the map holds that key's lock,
        // so createService must not modify services. If creation throws, nothing is stored and the
        // exception reaches the caller.
        return services.computeIfAbsent(conn.getId(), __id -> createService(conn));
    }

    boolean containsService(String id) {
        return services.containsKey(id);
    }

    CommunicationService<C, V> getService(String id) {
        // Returns null when no service is registered for id.
        return services.get(id);
    }

    /**
     * Resolves a collaborator by type from the Spring context, and throws IllegalStateException
     * when called before setApplicationContext.
     */
    private <T> T getBean(Class<T> clazz) {
        if (applicationContext == null) {
            throw new IllegalStateException(BroadcastController.decodeString(""));
        }
        return applicationContext.getBean(clazz);
    }

}
