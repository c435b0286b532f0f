/*
 * Creates and caches one connector object per connection id and picks the implementation from the
 * connection's protocol. provideConnector is the entry point. It calls the prototype-scoped
 * connector method only when the id has no entry yet. That method fetches shared services from the
 * Spring ApplicationContext and passes them, with the connection cast to its protocol-specific
 * class, to the matching constructor. The map is the only shared state. Removals use the
 * id-and-instance form, so they leave alone a newer connector under the same id.
 * setApplicationContext must run before any connector is built.
 */
package com.garritia.mono.communication.base.services;

import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.protocols.dnp3.c_fba;
import com.garritia.mono.communication.protocols.dnp3.c_hia;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.communication.protocols.ethernet_ip.c_wba;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpConnection;
import com.garritia.mono.communication.protocols.fatek.c_mla;
import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.communication.protocols.iec104.c_yja;
import com.garritia.mono.communication.protocols.iec104.c_zaa;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec61850.c_ny;
import com.garritia.mono.communication.protocols.iec61850.c_xw;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Connection;
import com.garritia.mono.communication.protocols.local.c_ww;
import com.garritia.mono.communication.protocols.local.model.LocalConnection;
import com.garritia.mono.communication.protocols.modbus.c_mu;
import com.garritia.mono.communication.protocols.modbus.c_rs;
import com.garritia.mono.communication.protocols.modbus.c_rv;
import com.garritia.mono.communication.protocols.modbus.c_yo;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.communication.protocols.mqtt.c_ms;
import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.communication.protocols.opcda.OpcDaConnector;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaConnection;
import com.garritia.mono.communication.protocols.opcua.c_as;
import com.garritia.mono.communication.protocols.opcua.c_zp;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaConnection;
import com.garritia.mono.communication.protocols.opcxml.c_iy;
import com.garritia.mono.communication.protocols.opcxml.model.OpcXmlConnection;
import com.garritia.mono.communication.protocols.s7.c_fg;
import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.job.q.c_qf;
import com.garritia.mono.log.services.c_gn;
import com.garritia.mono.script.services.c_xk;
import com.garritia.mono.space.c_mc;
import com.garritia.mono.system.c.c_eb;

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

/**
 * Declared as Spring configuration so that connector can be a prototype bean; C and V only shape
 * the unchecked casts and what the map hands back.
 */
@Configuration
public class ConnectorFactory<C extends Connection<?>, V extends Variable<?, ?, ?>>
        implements ApplicationContextAware {
    /**
     * Keyed by Connection.getId() and holds at most one connector per id. ConcurrentHashMap lets
     * threads provide, look up and remove connectors at the same time.
     */
    private final Map<Integer, c_jl<C, V>> connectors = new ConcurrentHashMap<>();
    /**
     * Set by Spring through ApplicationContextAware and null until then, which getBean rejects.
     */
    private ApplicationContext applicationContext;

    void stopAllLocalConnectors() {
        // Iterates over a snapshot of the keys, so entries can be removed during the loop. Each id
        // is looked up again, because another thread may have removed it since the snapshot; such
        // ids are skipped.
        new ArrayList<>(this.connectors.keySet()).forEach(id -> {
            c_jl<C, V> connector;
            if ((connector = this.connectors.get(id)) != null) {
                try {
                    connector.stopConnector();
                    // Removes the entry only if the id still maps to the connector just stopped,
                    // so a connector that replaced it in the meantime stays.
                    connectors.remove(id, connector);
                } catch (Exception e) {
                    // A connector that fails to stop stays registered
                }
            }
        });
    }

    /**
     * The casts are unchecked because each constructor yields a concrete class while the method
     * returns c_jl<C, V>.
     */
    @SuppressWarnings("unchecked")
    @Bean
    @Scope("prototype")
    c_jl<C, V> connector(Connection<?> connection) {
        // All seven beans are looked up before the switch. A missing bean or an unset context
        // therefore makes creation fail for every protocol, even one whose constructor does not
        // take that bean.
        c_qf jobService = getBean(c_qf.class);
        c_xk scriptService = getBean(c_xk.class);
        c_gn logService = getBean(c_gn.class);
        RedisValueService redisValueService = getBean(RedisValueService.class);
        c_fea variableStatValueService = getBean(c_fea.class);
        c_eb systemService = getBean(c_eb.class);
        JedisPooled jedisPool = getBean(JedisPooled.class);
        // Each case casts the connection to the model class its constructor expects, so a
        // connection whose class does not match its protocol fails with ClassCastException. A null
        // protocol fails here with NullPointerException.
        switch (connection.getProtocol()) {
            // Cases e and g build the same class and differ only in the last argument, false for e
            // and true for g; both also receive the Jedis pool.
            case e:
                return (c_jl<C, V>) new c_mu(
                        jobService, scriptService, logService, redisValueService, variableStatValueService, jedisPool,
                        (ModbusConnection) connection, false);
            case g:
                return (c_jl<C, V>) new c_mu(
                        jobService, scriptService, logService, redisValueService, variableStatValueService, jedisPool,
                        (ModbusConnection) connection, true);
            case I:
                return (c_jl<C, V>) new c_rv(
                        jobService, scriptService, logService, redisValueService, variableStatValueService,
                        (ModbusConnection) connection, true);
            case B:
                return (c_jl<C, V>) new c_rv(
                        jobService, scriptService, logService, redisValueService, variableStatValueService,
                        (ModbusConnection) connection, false);
            // C is the only other case that passes the Jedis pool.
            case C:
                return (c_jl<C, V>) new c_rs(
                        jobService, scriptService, logService, redisValueService, variableStatValueService, jedisPool,
                        (ModbusConnection) connection);
            case E:
                return (c_jl<C, V>) new c_yo(
                        jobService, scriptService, logService, redisValueService, variableStatValueService, (ModbusConnection) connection);
            case A:
                return (c_jl<C, V>) new c_fg(
                        jobService, scriptService, logService, redisValueService, variableStatValueService,
                        (S7Connection) connection);
            case d:
                return (c_jl<C, V>) new c_hia(
                        jobService, scriptService, logService, redisValueService, variableStatValueService, (Dnp3Connection) connection);
            // d and f both take a Dnp3Connection but build different classes, and only f also gets
            // the system service.
            case f:
                return (c_jl<C, V>) new c_fba(
                        jobService, scriptService, logService, redisValueService, variableStatValueService, systemService, (Dnp3Connection) connection);
            // K and j both take an Iec104Connection, as F and G below both take an
            // OpcUaConnection, each case building its own class.
            case K:
                return (c_jl<C, V>) new c_yja(
                        jobService, scriptService, logService, redisValueService, variableStatValueService, (Iec104Connection) connection);
            case j:
                return (c_jl<C, V>) new c_zaa(
                        jobService, scriptService, logService, redisValueService, variableStatValueService, (Iec104Connection) connection);
            case F:
                return (c_jl<C, V>) new c_as(
                        jobService, scriptService, logService, redisValueService, variableStatValueService, (OpcUaConnection) connection);
            case G:
                return (c_jl<C, V>) new c_zp(
                        jobService, scriptService, logService, redisValueService, variableStatValueService, (OpcUaConnection) connection);
            case D:
                return (c_jl<C, V>) new c_ms(
                        jobService, scriptService, logService, redisValueService, variableStatValueService, (MqttConnection) connection);
            // k falls through to H, so both protocols build c_mla from a FatekConnection.
            case k:
            case H:
                return (c_jl<C, V>) new c_mla(
                        jobService, scriptService, logService, redisValueService, variableStatValueService, (FatekConnection) connection);
            case a:
                return (c_jl<C, V>) new c_ww(
                        jobService, scriptService, logService, redisValueService, variableStatValueService, (LocalConnection) connection);
            case c:
                return (c_jl<C, V>) new c_wba(
                        jobService, scriptService, logService, redisValueService, variableStatValueService, (EthernetIpConnection) connection);
            case b:
                return (c_jl<C, V>) new OpcDaConnector(
                        jobService, scriptService, logService, redisValueService, variableStatValueService, (OpcDaConnection) connection);
            case l:
                return (c_jl<C, V>) new c_iy(
                        jobService, scriptService, logService, redisValueService, variableStatValueService, (OpcXmlConnection) connection);
            // J and L share Iec61850Connection but build different classes.
            case J:
                return (c_jl<C, V>) new c_ny(
                        jobService, scriptService, logService, redisValueService, variableStatValueService, (Iec61850Connection) connection);
            case L:
                return (c_jl<C, V>) new c_xw(
                        jobService, scriptService, logService, redisValueService, variableStatValueService, (Iec61850Connection) connection);
            default:
                // Any protocol without a case ends here. When called from provideConnector, the
                // exception leaves no entry in the map.
                throw new IllegalArgumentException("Unsupported protocol: " + connection.getProtocol());
        }
    }

    c_jl<C, V> provideConnector(Connection<?> connection) {
        // computeIfAbsent builds a connector only for an id with no entry, so two calls for
        // connection id 7 create one connector and both get it. If creation throws, nothing is
        // stored and the exception reaches the caller. Creation runs inside the map update, so it
        // must not change this map itself.
        return connectors.computeIfAbsent(connection.getId(), id -> connector(connection));
    }

    void removeConnector(Integer id, c_jl<C, V> connector) {
        // The two-argument remove deletes the entry only when the id still maps to this exact
        // instance, so a stale reference cannot drop a newer connector under the same id.
        connectors.remove(id, connector);
    }

    boolean hasConnector(Integer id) {
        // Reports only whether the id is in the map, not whether the connector is running;
        // stopAllLocalConnectors keeps connectors that threw while stopping.
        return connectors.containsKey(id);
    }


    private <T> T getBean(Class<T> type){
        if (applicationContext == null) {
            // Rejects lookups made before Spring has called setApplicationContext.
            throw new IllegalStateException(c_mc.decode(""));
        }
        return applicationContext.getBean(type);
    }

    c_jl<C, V> getConnector(Integer id) {
        // Returns null for an unknown id; unlike provideConnector, it never creates a connector.
        return connectors.get(id);
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // Spring calls this for ApplicationContextAware beans; every connector creation depends on
        // it through getBean.
        this.applicationContext = applicationContext;
    }
}
