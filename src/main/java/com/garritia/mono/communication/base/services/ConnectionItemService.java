/*
 * Routes reads, partial updates and deletions of connections, devices and frames to the protocol
 * service that owns each item, choosing that service from the item's ProtocolType. The repository
 * facades return lightweight views that hold ids and a protocol. getProtocolService maps the
 * protocol to one injected service, and a protocol switch then casts the service to its concrete
 * class and calls it to load or change the full model object. List reads group ids by protocol,
 * and by connection or device where needed, so each service gets batch calls. The update methods
 * merge a raw key/value map onto the stored item before handing it over. The protocol-to-service
 * mapping is written out again in every switch and must be identical in all of them, or a cast
 * fails at run time.
 */
package com.garritia.mono.communication.base.services;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.communication.base.status.ProtocolType;
import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.base.model.ConnectionSummary;
import com.garritia.mono.communication.base.model.ConnectionView;
import com.garritia.mono.communication.base.model.Device;
import com.garritia.mono.communication.base.model.DeviceView;
import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.communication.base.model.FrameView;
import com.garritia.mono.communication.base.repositories.ConnectionRepositoryFacade;
import com.garritia.mono.communication.base.repositories.DeviceRepositoryFacade;
import com.garritia.mono.communication.base.repositories.FrameRepositoryFacade;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.communication.protocols.dnp3.services.Dnp3FrameService;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpConnection;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpDevice;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpFrame;
import com.garritia.mono.communication.protocols.ethernet_ip.services.EthernetIpCommunicationService;
import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.communication.protocols.fatek.model.FatekDevice;
import com.garritia.mono.communication.protocols.fatek.model.FatekFrame;
import com.garritia.mono.communication.protocols.fatek.service.FatekConnectionService;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.services.Iec104ConnectionService;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Connection;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Device;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Frame;
import com.garritia.mono.communication.protocols.iec61850.service.Iec61850DeviceService;
import com.garritia.mono.communication.protocols.local.model.LocalConnection;
import com.garritia.mono.communication.protocols.local.model.LocalDevice;
import com.garritia.mono.communication.protocols.local.model.LocalFrame;
import com.garritia.mono.communication.protocols.local.service.LocalConnectionService;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.communication.protocols.modbus.model.ModbusDevice;
import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.communication.protocols.modbus.services.ModbusConnectionService;
import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.communication.protocols.mqtt.model.MqttDevice;
import com.garritia.mono.communication.protocols.mqtt.model.MqttFrame;
import com.garritia.mono.communication.protocols.mqtt.service.MqttConnectionService2;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaConnection;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaDevice;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaFrame;
import com.garritia.mono.communication.protocols.opcda.service.OpcDaConnectionService2;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaConnection;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaDevice;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.communication.protocols.opcua.services.OpcUaConfigService;
import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.communication.protocols.s7.model.S7Device;
import com.garritia.mono.communication.protocols.s7.model.S7Frame;
import com.garritia.mono.communication.protocols.s7.services.S7ProtocolService;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.shared.model.Data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import lombok.RequiredArgsConstructor;
import org.springframework.beans.BeanUtils;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@RequiredArgsConstructor
@Transactional(readOnly = true)
public class ConnectionItemService {

    /**
     * Supplies connection summaries and connection views. A view carries the connection id and the
     * protocol, which together select and drive a protocol service.
     */
    private final ConnectionRepositoryFacade connectionRepository;
    /**
     * Supplies device views holding connection id, device id and protocol. It is also used to find
     * which connection owns a frame, because frame views carry no connection id.
     */
    private final DeviceRepositoryFacade deviceRepository;
    /**
     * Supplies frame views holding the frame id, device id and protocol, but no connection id.
     */
    private final FrameRepositoryFacade frameRepository;
    /**
     * Holds all protocol service beans. getProtocolService scans this list by concrete class on
     * every call, so each protocol family needs a matching bean here; if several match, findAny
     * may return any of them.
     */
    private final List<AbstractConnectionService<?, ?, ?, ?>> protocolServices;
    /**
     * Converts the raw update maps into protocol model objects in the three update methods.
     */
    private final ObjectMapper objectMapper;

    /**
     * Returns null instead of throwing when no summary matches;
     * getConnectionSummaryByProjectIdAndName wraps it and throws.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public ConnectionSummary findConnectionSummaryByProjectIdAndName(final String projectId, final String name) {
        // The repository Optional is unwrapped to null, so callers must null-check.
        return connectionRepository.findSummaryByProjectIdAndName(projectId, name)
            .orElse(null);
    }

    /**
     * Throwing counterpart of findConnectionSummaryById: a missing summary becomes a
     * NotFoundException whose message carries the id.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public ConnectionSummary getConnectionSummaryById(final String id) {
        final ConnectionSummary item = findConnectionSummaryById(id);

        if (item == null) {
            throw new NotFoundException("Connection summary not found with id of " + id);
        }

        return item;
    }

    /**
     * Throwing counterpart of findConnectionSummaryByProjectIdAndName. The exception message comes
     * from a text lookup formatted with the project id and name.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public ConnectionSummary getConnectionSummaryByProjectIdAndName(final String projectId, final String name) {
        final ConnectionSummary item = findConnectionSummaryByProjectIdAndName(projectId, name);

        if (item == null) {
            throw new NotFoundException(Data.text("").formatted(projectId, name));
        }

        return item;
    }

    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Collection<ConnectionSummary> getConnectionSummariesByProjectId(final String projectId) {
        // Summaries come from the repository alone; no protocol service is involved, unlike the
        // Connection reads below.
        return connectionRepository.findSummaryByProjectId(projectId);
    }

    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Collection<ConnectionSummary> getConnectionSummaries() {
        return connectionRepository.findSummary();
    }

    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public ConnectionSummary findConnectionSummaryById(final String id) {
        return connectionRepository.findSummaryById(id)
            .orElse(null);
    }

    /**
     * Loads the view, then asks the matching protocol service for the full connection.
     * Optional.map turns a null result into an empty Optional, so both a missing view and a
     * service that returns null end as null here.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Connection<?> findConnectionByIdOrNull(final String id) {
        return connectionRepository.findOne(id)
            .map(this::connectionByIdOrNull)
            .orElse(null);
    }

    /**
     * Same two-step lookup as findConnectionByIdOrNull, but resolved through
     * findConnectionWithDetails; the protocol service decides what extra data that loads.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Connection<?> findConnectionWithDetailsById(final String id) {
        return connectionRepository.findOne(id)
            .map(this::connectionWithDetailsOrNull)
            .orElse(null);
    }

    /**
     * Throws NotFoundException both when no record has the id and when the protocol service
     * returns null for an existing view.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Connection<?> getConnectionById(final String id) {
        final Connection<?> connection = findConnectionByIdOrNull(id);

        if (connection == null) {
            throw new NotFoundException("Connection not found with id of " + id);
        }

        return connection;
    }

    /**
     * The three update methods call this first. A missing connection aborts the update before any
     * conversion or service call is made.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Connection<?> getExistingConnection(final String projectId, final String name) {
        // getConnectionByProjectIdAndName returns null rather than throwing, which is why the null
        // check below is needed.
        final Connection<?> connection = getConnectionByProjectIdAndName(projectId, name);

        if (connection == null) {
            throw new NotFoundException(ServiceMessages.text("").formatted(projectId, name));
        }

        return connection;
    }

    /**
     * Despite its get prefix, returns null when nothing matches; getExistingConnection adds the
     * throwing check.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Connection<?> getConnectionByProjectIdAndName(final String projectId, final String name) {
        return connectionRepository.findOneByProjectIdAndName(projectId, name)
            .map(this::connectionByIdOrNull)
            .orElse(null);
    }

    /**
     * Ids that match no connection are simply absent from the result. The result follows the
     * protocol grouping in toConnectionCollection, not the order of the ids.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Collection<Connection<?>> getConnections(final List<String> ids) {
        return toConnectionCollection(connectionRepository.findAll(ids));
    }

    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Collection<Connection<?>> getAllConnections() {
        // Loads every view and resolves them through one batch call per protocol.
        return toConnectionCollection(connectionRepository.findAll());
    }

    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Collection<Connection<?>> getConnectionsByProjectId(final String projectId) {
        // Same batching as getAllConnections, limited to the views of one project.
        return toConnectionCollection(connectionRepository.findByProjectId(projectId));
    }

    /**
     * Uses the InAllSpaces repository query and toConnections, which calls the services'
     * InAllSpaces variant. The other list reads use the plain variants.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Collection<Connection<?>> getConnectionsByIds(final Set<String> ids) {
        return toConnections(connectionRepository.findAllInAllSpaces(ids));
    }

    /**
     * Partial update of a connection: only keys present in rawItem change, and every other
     * copyable property keeps its stored value. The model class and service are chosen by the
     * stored connection's protocol, not by anything in rawItem.
     */
    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_CONNECTION_ITEM')")
    public void updateConnection(final String projectId, final String connectionName, final Map<String, Object> rawItem) {
        final Connection<?> existingConnection = getExistingConnection(projectId, connectionName);
        final ProtocolType protocol = existingConnection.getProtocol();
        // Raw type, so the same variable can be cast to each concrete service class in the switch.
        final AbstractConnectionService connectionService = getProtocolService(protocol);

        switch (protocol) {
            case S7 -> {
                // convertValue builds a new S7Connection from the map alone. Properties missing
                // from the map hold the new object's defaults until the next line refills them.
                final S7Connection s7Connection = objectMapper.convertValue(rawItem, S7Connection.class);
                // Copies every matching bean property from the stored connection onto the new
                // object, except the names in the ignore list, which are the map's keys. Example:
                // rawItem with only name set to "B" keeps name "B" and takes all other copyable
                // properties from the stored connection. A key sent with a null value stays null,
                // because its name is excluded from the copy.
                BeanUtils.copyProperties(existingConnection, s7Connection, rawItem.keySet().toArray(String[]::new));
                ((S7ProtocolService) connectionService).updateConnection(existingConnection.getId(), s7Connection);
            }
            case ETHERNET_IP -> {
                final EthernetIpConnection ethernetIpConnection = objectMapper.convertValue(rawItem, EthernetIpConnection.class);
                BeanUtils.copyProperties(existingConnection, ethernetIpConnection, rawItem.keySet().toArray(String[]::new));
                ((EthernetIpCommunicationService) connectionService).updateConnection(existingConnection.getId(), ethernetIpConnection);
            }
            // Both IEC 104 roles share one model class and one service, matching
            // getProtocolService.
            case IEC_104_CLIENT, IEC_104_SERVER -> {
                final Iec104Connection iec104Connection = objectMapper.convertValue(rawItem, Iec104Connection.class);
                BeanUtils.copyProperties(existingConnection, iec104Connection, rawItem.keySet().toArray(String[]::new));
                ((Iec104ConnectionService) connectionService).updateConnection(existingConnection.getId(), iec104Connection);
            }
            case LOCAL -> {
                final LocalConnection localConnection = objectMapper.convertValue(rawItem, LocalConnection.class);
                BeanUtils.copyProperties(existingConnection, localConnection, rawItem.keySet().toArray(String[]::new));
                ((LocalConnectionService) connectionService).updateConnection(existingConnection.getId(), localConnection);
            }
            case MQTT -> {
                final MqttConnection mqttConnection = objectMapper.convertValue(rawItem, MqttConnection.class);
                BeanUtils.copyProperties(existingConnection, mqttConnection, rawItem.keySet().toArray(String[]::new));
                ((MqttConnectionService2) connectionService).updateConnection(existingConnection.getId(), mqttConnection);
            }
            case OPC_DA -> {
                final OpcDaConnection opcDaConnection = objectMapper.convertValue(rawItem, OpcDaConnection.class);
                BeanUtils.copyProperties(existingConnection, opcDaConnection, rawItem.keySet().toArray(String[]::new));
                ((OpcDaConnectionService2) connectionService).updateConnection(existingConnection.getId(), opcDaConnection);
            }
            case OPC_UA_CLIENT, OPC_UA -> {
                final OpcUaConnection opcUaConnection = objectMapper.convertValue(rawItem, OpcUaConnection.class);
                BeanUtils.copyProperties(existingConnection, opcUaConnection, rawItem.keySet().toArray(String[]::new));
                ((OpcUaConfigService) connectionService).updateConnection(existingConnection.getId(), opcUaConnection);
            }
            // All six Modbus variants share ModbusConnection and ModbusConnectionService. The same
            // grouping appears in every protocol switch in this class.
            case MODBUS_TCP_RTU_CLIENT, MODBUS_TCP_ASCII_CLIENT,
                MODBUS_ASCII_SERIAL_CLIENT, MODBUS_TCP_RTU_SERVER,
                MODBUS_TCP_ASCII_SERVER, MODBUS_RTU_SERIAL_CLIENT
                -> {
                final ModbusConnection modbusConnection = objectMapper.convertValue(rawItem, ModbusConnection.class);
                BeanUtils.copyProperties(existingConnection, modbusConnection, rawItem.keySet().toArray(String[]::new));
                ((ModbusConnectionService) connectionService).updateConnection(existingConnection.getId(), modbusConnection);
            }
            case DNP3_TCP, DNP3_SERIAL -> {
                final Dnp3Connection dnp3Connection = objectMapper.convertValue(rawItem, Dnp3Connection.class);
                BeanUtils.copyProperties(existingConnection, dnp3Connection, rawItem.keySet().toArray(String[]::new));
                ((Dnp3FrameService) connectionService).updateConnection(existingConnection.getId(), dnp3Connection);
            }
            case FATEK_ASCII, FATEK_RTU -> {
                final FatekConnection fatekConnection = objectMapper.convertValue(rawItem, FatekConnection.class);
                BeanUtils.copyProperties(existingConnection, fatekConnection, rawItem.keySet().toArray(String[]::new));
                ((FatekConnectionService) connectionService).updateConnection(existingConnection.getId(), fatekConnection);
            }
            case IEC_61850, IEC_61850_CLIENT -> {
                final Iec61850Connection iec61850Connection = objectMapper.convertValue(rawItem, Iec61850Connection.class);
                BeanUtils.copyProperties(existingConnection, iec61850Connection, rawItem.keySet().toArray(String[]::new));
                ((Iec61850DeviceService) connectionService).updateConnection(existingConnection.getId(), iec61850Connection);
            }
            // Throws before anything has been converted or written.
            default -> throw new IllegalArgumentException("Unsupported protocol: " + protocol);
        }
    }

    /**
     * Loads the full connections only to learn each one's protocol. Ids with no stored connection
     * are dropped without error.
     */
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_CONNECTION_ITEM')")
    public void deleteConnections(final List<String> ids) {
        final Collection<Connection<?>> connections = getConnections(ids);
        // Each protocol gets one list, and the EnumMap hands the lists out in ProtocolType
        // declaration order. Example: ids a (S7), b (MQTT) and c (S7) group into S7:[a,c] and
        // MQTT:[b], giving two service calls.
        final Map<ProtocolType, List<String>> protocolConnectionIdsMap = new EnumMap<>(ProtocolType.class);

        for (Connection<?> connection : connections) {
            final ProtocolType protocol = connection.getProtocol();

            // computeIfAbsent creates the list the first time a protocol is seen and appends to it
            // afterwards.
            protocolConnectionIdsMap
                .computeIfAbsent(protocol, k -> new ArrayList<>())
                .add(connection.getId());
        }

        for (Entry<ProtocolType, List<String>> stringListEntry : protocolConnectionIdsMap.entrySet()) {
            final ProtocolType protocol = stringListEntry.getKey();
            final List<String> connectionIds = stringListEntry.getValue();

            // Each protocol service deletes only its own batch of connection ids.
            getProtocolService(protocol).deleteConnectionsByIds(connectionIds);
        }
    }

    /**
     * The view supplies the protocol and connection id, then the protocol service loads the full
     * device. A missing view and a null from the service both end as null.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Device<?, ?> findDeviceById(final String id) {
        return deviceRepository.findOne(id)
            .map(this::toDeviceOrNull)
            .orElse(null);
    }

    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Collection<Device<?, ?>> getAllDevices() {
        // Resolved through toDevices, so there is one service call per protocol and connection,
        // and results come out in that grouping's order.
        return toDevices(deviceRepository.findAll());
    }

    /**
     * The repository must match both the connection id and the device id, so a device id that
     * belongs to another connection gives null.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Device<?, ?> findDeviceByConnectionIdAndId(final String connectionId, final String id) {
        return deviceRepository.findOneByConnectionIdAndId(connectionId, id)
            .map(this::toDeviceOrNull)
            .orElse(null);
    }

    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Collection<Device<?, ?>> getDevicesByConnectionId(final String connectionId) {
        // The views are still grouped by protocol inside toDevices; all of them share one
        // connection id.
        return toDevices(deviceRepository.findByConnectionId(connectionId));
    }

    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Collection<Device<?, ?>> getDevicesByProjectId(final String projectId) {
        // Same batching as getAllDevices, limited to the device views of one project.
        return toDevices(deviceRepository.findByProjectId(projectId));
    }

    /**
     * The connection is found by project and name, then the device by connection id and device
     * name, so the device name is looked up within that connection only. rawItem is merged as in
     * updateConnection, and the service receives the stored connection and device ids.
     */
    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_CONNECTION_ITEM')")
    public void updateDevice(final String projectId, final String connectionName, final String deviceName, final Map<String, Object> rawItem) {
        final Connection<?> existingConnection = getExistingConnection(projectId, connectionName);
        final DeviceView deviceView = deviceRepository.findOneByConnectionIdAndName(existingConnection.getId(), deviceName)
            .orElse(null);

        // First not-found case: no device view has that name under the connection.
        if (deviceView == null) {
            throw new NotFoundException(ServiceMessages.text("").formatted(projectId, connectionName, deviceName));
        }

        // The view exists, but the protocol service may still return no device, which the next
        // check turns into NotFoundException.
        Device<?, ?> existingDevice = toDeviceOrNull(deviceView);

        if (existingDevice == null) {
            throw new NotFoundException(Data.text("").formatted(projectId, connectionName, deviceName));
        }

        // The protocol is taken from the connection, so the model class and service below follow
        // the connection, although existingDevice was loaded using the device view's protocol.
        final ProtocolType protocol = existingConnection.getProtocol();
        final AbstractConnectionService connectionService = getProtocolService(protocol);

        switch (protocol) {
            case S7 -> {
                final S7Device s7Device = objectMapper.convertValue(rawItem, S7Device.class);
                // Same merge as in updateConnection: keys present in rawItem keep their converted
                // values, and every other copyable property comes from the stored device.
                BeanUtils.copyProperties(existingDevice, s7Device, rawItem.keySet().toArray(String[]::new));
                ((S7ProtocolService) connectionService).updateExistingDevice(existingConnection.getId(), existingDevice.getId(), s7Device, true);
            }
            case ETHERNET_IP -> {
                final EthernetIpDevice ethernetIpDevice = objectMapper.convertValue(rawItem, EthernetIpDevice.class);
                BeanUtils.copyProperties(existingDevice, ethernetIpDevice, rawItem.keySet().toArray(String[]::new));
                ((EthernetIpCommunicationService) connectionService).updateExistingDevice(existingConnection.getId(), existingDevice.getId(), ethernetIpDevice, true);
            }
            case IEC_104_CLIENT, IEC_104_SERVER -> {
                final Iec104Device iec104Device = objectMapper.convertValue(rawItem, Iec104Device.class);
                BeanUtils.copyProperties(existingDevice, iec104Device, rawItem.keySet().toArray(String[]::new));
                ((Iec104ConnectionService) connectionService).updateExistingDevice(existingConnection.getId(), existingDevice.getId(), iec104Device, true);
            }
            case LOCAL -> {
                final LocalDevice localDevice = objectMapper.convertValue(rawItem, LocalDevice.class);
                BeanUtils.copyProperties(existingDevice, localDevice, rawItem.keySet().toArray(String[]::new));
                ((LocalConnectionService) connectionService).updateExistingDevice(existingConnection.getId(), existingDevice.getId(), localDevice, true);
            }
            case MQTT -> {
                final MqttDevice mqttDevice = objectMapper.convertValue(rawItem, MqttDevice.class);
                BeanUtils.copyProperties(existingDevice, mqttDevice, rawItem.keySet().toArray(String[]::new));
                ((MqttConnectionService2) connectionService).updateExistingDevice(existingConnection.getId(), existingDevice.getId(), mqttDevice, true);
            }
            case OPC_DA -> {
                final OpcDaDevice ethernetIpDevice = objectMapper.convertValue(rawItem, OpcDaDevice.class);
                BeanUtils.copyProperties(existingDevice, ethernetIpDevice, rawItem.keySet().toArray(String[]::new));
                ((OpcDaConnectionService2) connectionService).updateExistingDevice(existingConnection.getId(), existingDevice.getId(), ethernetIpDevice, true);
            }
            case OPC_UA_CLIENT, OPC_UA -> {
                final OpcUaDevice deviceFromMap = objectMapper.convertValue(rawItem, OpcUaDevice.class);
                BeanUtils.copyProperties(existingDevice, deviceFromMap, rawItem.keySet().toArray(String[]::new));
                ((OpcUaConfigService) connectionService).updateExistingDevice(existingConnection.getId(), existingDevice.getId(), deviceFromMap, true);
            }
            case MODBUS_TCP_RTU_CLIENT, MODBUS_TCP_ASCII_CLIENT,
                MODBUS_ASCII_SERIAL_CLIENT, MODBUS_TCP_RTU_SERVER,
                MODBUS_TCP_ASCII_SERVER, MODBUS_RTU_SERIAL_CLIENT
                -> {
                final ModbusDevice modbusDevice = objectMapper.convertValue(rawItem, ModbusDevice.class);
                BeanUtils.copyProperties(existingDevice, modbusDevice, rawItem.keySet().toArray(String[]::new));
                ((ModbusConnectionService) connectionService).updateExistingDevice(existingConnection.getId(), existingDevice.getId(), modbusDevice, true);
            }
            case DNP3_TCP, DNP3_SERIAL -> {
                final Dnp3Device dnp3Device = objectMapper.convertValue(rawItem, Dnp3Device.class);
                BeanUtils.copyProperties(existingDevice, dnp3Device, rawItem.keySet().toArray(String[]::new));
                ((Dnp3FrameService) connectionService).updateExistingDevice(existingConnection.getId(), existingDevice.getId(), dnp3Device, true);
            }
            case FATEK_ASCII, FATEK_RTU -> {
                final FatekDevice fatekDevice = objectMapper.convertValue(rawItem, FatekDevice.class);
                BeanUtils.copyProperties(existingDevice, fatekDevice, rawItem.keySet().toArray(String[]::new));
                ((FatekConnectionService) connectionService).updateExistingDevice(existingConnection.getId(), existingDevice.getId(), fatekDevice, true);
            }
            case IEC_61850, IEC_61850_CLIENT -> {
                final Iec61850Device iec61850Device = objectMapper.convertValue(rawItem, Iec61850Device.class);
                BeanUtils.copyProperties(existingDevice, iec61850Device, rawItem.keySet().toArray(String[]::new));
                ((Iec61850DeviceService) connectionService).updateExistingDevice(existingConnection.getId(), existingDevice.getId(), iec61850Device, true);
            }
            // Throws before any device data is written.
            default -> throw new IllegalArgumentException("Unsupported protocol: " + protocol);
        }
    }

    /**
     * Groups the devices by owning connection so that each connection's service gets a single
     * deleteDevices call.
     */
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_CONNECTION_ITEM')")
    public void deleteDevices(final List<String> ids) {
        // Ids that match no device view are dropped here without error.
        final List<DeviceView> deviceViewList = deviceRepository.findAll(ids);
        // Example: devices d1 and d2 on connection c1 and d3 on c2 group into c1:[d1,d2] and
        // c2:[d3]. Because this is a HashMap, the two calls can come in either order.
        final Map<String, List<String>> connectionIdDeviceIdsMap = new HashMap<>();

        for (DeviceView device : deviceViewList) {
            final String connectionId = device.getConnectionId();

            connectionIdDeviceIdsMap
                .computeIfAbsent(connectionId, k -> new ArrayList<>())
                .add(device.getDeviceId());
        }

        for (Entry<String, List<String>> stringListEntry : connectionIdDeviceIdsMap.entrySet()) {
            final String connectionId = stringListEntry.getKey();
            final List<String> deviceIds = stringListEntry.getValue();
            // The full connection is loaded only to learn its protocol.
            final Connection<?> connection = findConnectionByIdOrNull(connectionId);

            // Devices whose connection no longer resolves are skipped without error and are left
            // in place.
            if (connection != null) {
                final ProtocolType protocol = connection.getProtocol();
                // The protocol comes from the connection, not from the device views.
                final AbstractConnectionService protocolService = getProtocolService(protocol);
                protocolService.deleteDevices(connectionId, deviceIds);
            }
        }
    }

    /**
     * The frame view supplies the device id, the device view supplies the connection id, and the
     * protocol service loads the frame. The result is null if any step finds nothing.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Frame<?, ?> findFrameById(final String id) {
        return frameRepository.findOne(id)
            .map(this::toFrameOrNull)
            .orElse(null);
    }

    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Collection<Frame<?, ?>> getAllFrames() {
        // Each frame is resolved separately in toFrames, which costs one device lookup and one
        // service call per frame.
        return toFrames(frameRepository.findAll());
    }

    /**
     * The repository matches all three ids. toFrameOrNull then derives the connection id again
     * from the frame's device record instead of reusing connectionId.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Frame<?, ?> findFrameByConnectionDeviceAndId(final String connectionId, final String deviceId, final String id) {
        return frameRepository.findOneByConnectionIdAndDeviceIdAndId(connectionId, deviceId, id)
            .map(this::toFrameOrNull)
            .orElse(null);
    }

    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Collection<Frame<?, ?>> getDeviceFrames(final String connectionId, final String deviceId) {
        // The frames are resolved one view at a time through toFrames, not in a batch.
        return toFrames(frameRepository.findByConnectionIdAndDeviceId(connectionId, deviceId));
    }

    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Collection<Frame<?, ?>> getFramesByProjectId(final String projectId) {
        // Every frame in the project costs its own device lookup and service call.
        return toFrames(frameRepository.findByProjectId(projectId));
    }

    /**
     * The frame is addressed entirely by names under a project: it is found by connection id,
     * device name and frame name. rawItem is merged as in updateConnection.
     */
    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_CONNECTION_ITEM')")
    public void updateFrame(final String projectId, final String connectionName, final String deviceName, final String frameName,
        final Map<String, Object> rawItem) {
        final Connection<?> existingConnection = getExistingConnection(projectId, connectionName);
        // Device name and frame name together identify the frame within the resolved connection.
        final FrameView frameView = frameRepository.findOneByConnectionIdAndDeviceNameAndName(existingConnection.getId(),
            deviceName, frameName).orElse(null);

        // First not-found case: no frame view matches the names.
        if (frameView == null) {
            throw new NotFoundException(
                ServiceMessages.text("").formatted(projectId,
                    connectionName, deviceName, frameName));
        }

        // Resolving the view can still give null when its device record or the service result is
        // missing.
        final Frame<?, ?> existingFrame = toFrameOrNull(frameView);

        if (existingFrame == null) {
            throw new NotFoundException(Data.text("")
                .formatted(projectId, connectionName, deviceName, frameName));
        }

        // The connection's protocol chooses both the frame model class and the service below.
        final ProtocolType protocol = existingConnection.getProtocol();
        final AbstractConnectionService connectionService = getProtocolService(protocol);

        switch (protocol) {
            case S7 -> {
                final S7Frame s7Frame = objectMapper.convertValue(rawItem, S7Frame.class);
                // Keys in rawItem win, and every other copyable property comes from the stored
                // frame. The service then gets the device id stored on the frame, not the device
                // name passed in.
                BeanUtils.copyProperties(existingFrame, s7Frame, rawItem.keySet().toArray(String[]::new));
                ((S7ProtocolService) connectionService)
                    .updateFrame(existingConnection.getId(), existingFrame.getDeviceId(), existingFrame.getId(), s7Frame, true);
            }
            case ETHERNET_IP -> {
                final EthernetIpFrame ethernetIpFrame = objectMapper.convertValue(rawItem, EthernetIpFrame.class);
                BeanUtils.copyProperties(existingFrame, ethernetIpFrame, rawItem.keySet().toArray(String[]::new));
                ((EthernetIpCommunicationService) connectionService)
                    .updateFrame(existingConnection.getId(), existingFrame.getDeviceId(), existingFrame.getId(), ethernetIpFrame, true);
            }
            case IEC_104_CLIENT, IEC_104_SERVER -> {
                final Iec104Frame iec104Frame = objectMapper.convertValue(rawItem, Iec104Frame.class);
                BeanUtils.copyProperties(existingFrame, iec104Frame, rawItem.keySet().toArray(String[]::new));
                ((Iec104ConnectionService) connectionService)
                    .updateFrame(existingConnection.getId(), existingFrame.getDeviceId(), existingFrame.getId(), iec104Frame, true);
            }
            case LOCAL -> {
                final LocalFrame localFrame = objectMapper.convertValue(rawItem, LocalFrame.class);
                BeanUtils.copyProperties(existingFrame, localFrame, rawItem.keySet().toArray(String[]::new));
                ((LocalConnectionService) connectionService)
                    .updateFrame(existingConnection.getId(), existingFrame.getDeviceId(), existingFrame.getId(), localFrame, true);
            }
            case MQTT -> {
                final MqttFrame mqttFrame = objectMapper.convertValue(rawItem, MqttFrame.class);
                BeanUtils.copyProperties(existingFrame, mqttFrame, rawItem.keySet().toArray(String[]::new));
                ((MqttConnectionService2) connectionService)
                    .updateFrame(existingConnection.getId(), existingFrame.getDeviceId(), existingFrame.getId(), mqttFrame, true);
            }
            case OPC_DA -> {
                final OpcDaFrame opcDaFrame = objectMapper.convertValue(rawItem, OpcDaFrame.class);
                BeanUtils.copyProperties(existingFrame, opcDaFrame, rawItem.keySet().toArray(String[]::new));
                ((OpcDaConnectionService2) connectionService)
                    .updateFrame(existingConnection.getId(), existingFrame.getDeviceId(), existingFrame.getId(), opcDaFrame, true);
            }
            case OPC_UA_CLIENT, OPC_UA -> {
                final OpcUaFrame opcUaFrame = objectMapper.convertValue(rawItem, OpcUaFrame.class);
                BeanUtils.copyProperties(existingFrame, opcUaFrame, rawItem.keySet().toArray(String[]::new));
                ((OpcUaConfigService) connectionService)
                    .updateFrame(existingConnection.getId(), existingFrame.getDeviceId(), existingFrame.getId(), opcUaFrame, true);
            }
            case MODBUS_TCP_RTU_CLIENT, MODBUS_TCP_ASCII_CLIENT,
                MODBUS_ASCII_SERIAL_CLIENT, MODBUS_TCP_RTU_SERVER,
                MODBUS_TCP_ASCII_SERVER, MODBUS_RTU_SERIAL_CLIENT
                -> {
                final ModbusFrame modbusFrame = objectMapper.convertValue(rawItem, ModbusFrame.class);
                BeanUtils.copyProperties(existingFrame, modbusFrame, rawItem.keySet().toArray(String[]::new));
                ((ModbusConnectionService) connectionService)
                    .updateFrame(existingConnection.getId(), existingFrame.getDeviceId(), existingFrame.getId(), modbusFrame, true);
            }
            case DNP3_TCP, DNP3_SERIAL -> {
                final Dnp3Frame dnp3Frame = objectMapper.convertValue(rawItem, Dnp3Frame.class);
                BeanUtils.copyProperties(existingFrame, dnp3Frame, rawItem.keySet().toArray(String[]::new));
                ((Dnp3FrameService) connectionService)
                    .updateFrame(existingConnection.getId(), existingFrame.getDeviceId(), existingFrame.getId(), dnp3Frame, true);
            }
            case FATEK_ASCII, FATEK_RTU -> {
                final FatekFrame fatekFrame = objectMapper.convertValue(rawItem, FatekFrame.class);
                BeanUtils.copyProperties(existingFrame, fatekFrame, rawItem.keySet().toArray(String[]::new));
                ((FatekConnectionService) connectionService)
                    .updateFrame(existingConnection.getId(), existingFrame.getDeviceId(), existingFrame.getId(), fatekFrame, true);
            }
            case IEC_61850, IEC_61850_CLIENT -> {
                final Iec61850Frame iec61850Frame = objectMapper.convertValue(rawItem, Iec61850Frame.class);
                BeanUtils.copyProperties(existingFrame, iec61850Frame, rawItem.keySet().toArray(String[]::new));
                ((Iec61850DeviceService) connectionService)
                    .updateFrame(existingConnection.getId(), existingFrame.getDeviceId(), existingFrame.getId(), iec61850Frame, true);
            }
            // Throws before any frame data is written.
            default -> throw new IllegalArgumentException("Unsupported protocol: " + protocol);
        }
    }

    /**
     * Groups the frames by connection and then by device, because each service deletes frames one
     * device at a time within a connection.
     */
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_CONNECTION_ITEM')")
    public void deleteFrames(final List<String> ids) {
        // Frame views carry the device id but not the connection id, so the loop below loads each
        // frame's device to get it.
        final List<FrameView> frameViewList = frameRepository.findAll(ids);
        // Example: frames f1 and f2 on device d1 and f3 on d2, both under connection c1, group
        // into c1 → {d1:[f1,f2], d2:[f3]}. That gives two deleteFrames calls to c1's service.
        final Map<String, Map<String, List<String>>> connectionIdMap = new HashMap<>();

        for (FrameView frameView : frameViewList) {
            final String deviceId = frameView.getDeviceId();
            // One repository lookup per frame, repeated even when frames share a device.
            final DeviceView device = deviceRepository.findOne(deviceId).orElse(null);

            // Frames whose device record is gone are skipped and stay undeleted.
            if (device == null) {
                continue;
            }

            final String connectionId = device.getConnectionId();

            connectionIdMap
                .computeIfAbsent(connectionId, k -> new HashMap<>())
                .computeIfAbsent(deviceId, k -> new ArrayList<>())
                .add(frameView.getFrameId());
        }

        for (Entry<String, Map<String, List<String>>> stringListEntry : connectionIdMap.entrySet()) {
            final String connectionId = stringListEntry.getKey();
            final Map<String, List<String>> deviceIds = stringListEntry.getValue();
            // If the connection no longer resolves, all frames grouped under it are skipped.
            final Connection<?> connection = findConnectionByIdOrNull(connectionId);

            if (connection != null) {
                // The service is looked up once per connection and reused for each of that
                // connection's devices.
                final AbstractConnectionService protocolService = getProtocolService(connection.getProtocol());

                for (Entry<String, List<String>> idList : deviceIds.entrySet()) {
                    final String deviceId = idList.getKey();
                    final List<String> frameIds = idList.getValue();
                    protocolService.deleteFrames(connectionId, deviceId, frameIds);
                }
            }
        }
    }

    /**
     * Maps each ProtocolType to its service class and returns a bean of that class from
     * protocolServices. Several constants share one service, for example both IEC 104 roles or all
     * six Modbus variants. This switch expression has no default, so the compiler requires every
     * ProtocolType constant to be listed, and a new constant fails compilation until it is mapped
     * here. orElseThrow throws NoSuchElementException when no bean of the class was injected, and
     * a null protocol throws NullPointerException at the switch.
     */
    private AbstractConnectionService<?, ?, ?, ?> getProtocolService(final ProtocolType protocol) {
        return switch (protocol) {
            // isInstance also matches subclasses, so a bean extending S7ProtocolService would be
            // picked here too.
            case S7 -> protocolServices.stream()
                .filter(S7ProtocolService.class::isInstance)
                .findAny()
                .orElseThrow();
            case ETHERNET_IP -> protocolServices.stream()
                .filter(EthernetIpCommunicationService.class::isInstance)
                .findAny()
                .orElseThrow();
            case IEC_104_CLIENT, IEC_104_SERVER -> protocolServices.stream()
                .filter(Iec104ConnectionService.class::isInstance)
                .findAny()
                .orElseThrow();
            case LOCAL -> protocolServices.stream()
                .filter(LocalConnectionService.class::isInstance)
                .findAny()
                .orElseThrow();
            case MQTT -> protocolServices.stream()
                .filter(MqttConnectionService2.class::isInstance)
                .findAny()
                .orElseThrow();
            case OPC_DA -> protocolServices.stream()
                .filter(OpcDaConnectionService2.class::isInstance)
                .findAny()
                .orElseThrow();
            // Both OPC UA constants map to OpcUaConfigService, which is the class every other
            // switch casts to for these cases.
            case OPC_UA, OPC_UA_CLIENT -> protocolServices.stream()
                .filter(OpcUaConfigService.class::isInstance)
                .findAny()
                .orElseThrow();
            case MODBUS_TCP_RTU_CLIENT, MODBUS_TCP_ASCII_CLIENT,
                MODBUS_ASCII_SERIAL_CLIENT, MODBUS_TCP_RTU_SERVER,
                MODBUS_TCP_ASCII_SERVER, MODBUS_RTU_SERIAL_CLIENT
                -> protocolServices.stream()
                .filter(ModbusConnectionService.class::isInstance)
                .findAny()
                .orElseThrow();
            case DNP3_TCP, DNP3_SERIAL -> protocolServices.stream()
                .filter(Dnp3FrameService.class::isInstance)
                .findAny()
                .orElseThrow();
            case FATEK_ASCII, FATEK_RTU -> protocolServices.stream()
                .filter(FatekConnectionService.class::isInstance)
                .findAny()
                .orElseThrow();
            case IEC_61850, IEC_61850_CLIENT -> protocolServices.stream()
                .filter(Iec61850DeviceService.class::isInstance)
                .findAny()
                .orElseThrow();
        };
    }

    /**
     * Uses the view's own protocol and connection id, and returns whatever the service's
     * findDeviceByConnectionAndId gives. updateDevice treats that result as possibly null. Like
     * the other protocol switches, it lists every constant without a default.
     */
    private Device<?, ?> toDeviceOrNull(final DeviceView deviceView) {
        if (deviceView == null) {
            return null;
        }

        final String connectionId = deviceView.getConnectionId();
        final String deviceId = deviceView.getDeviceId();
        final ProtocolType protocol = deviceView.getProtocol();
        // The raw type allows the cast to each concrete service in the switch. The cast holds only
        // while each case here names the same class as getProtocolService does for that protocol.
        final AbstractConnectionService connectionService = getProtocolService(protocol);

        return switch (protocol) {
            case S7 -> ((S7ProtocolService) connectionService).findDeviceByConnectionAndId(connectionId, deviceId);
            case ETHERNET_IP -> ((EthernetIpCommunicationService) connectionService).findDeviceByConnectionAndId(connectionId,
                deviceId);
            case IEC_104_CLIENT, IEC_104_SERVER -> ((Iec104ConnectionService) connectionService).findDeviceByConnectionAndId(
                connectionId, deviceId);
            case LOCAL -> ((LocalConnectionService) connectionService).findDeviceByConnectionAndId(connectionId, deviceId);
            case MQTT -> ((MqttConnectionService2) connectionService).findDeviceByConnectionAndId(connectionId, deviceId);
            case OPC_DA -> ((OpcDaConnectionService2) connectionService).findDeviceByConnectionAndId(connectionId, deviceId);
            case OPC_UA, OPC_UA_CLIENT -> ((OpcUaConfigService) connectionService).findDeviceByConnectionAndId(connectionId,
                deviceId);
            case MODBUS_TCP_RTU_CLIENT, MODBUS_TCP_ASCII_CLIENT,
                MODBUS_ASCII_SERIAL_CLIENT, MODBUS_TCP_RTU_SERVER,
                MODBUS_TCP_ASCII_SERVER, MODBUS_RTU_SERIAL_CLIENT
                -> ((ModbusConnectionService) connectionService).findDeviceByConnectionAndId(connectionId, deviceId);
            case DNP3_TCP, DNP3_SERIAL -> ((Dnp3FrameService) connectionService).findDeviceByConnectionAndId(connectionId,
                deviceId);
            case FATEK_ASCII, FATEK_RTU
                -> ((FatekConnectionService) connectionService).findDeviceByConnectionAndId(connectionId, deviceId);
            case IEC_61850, IEC_61850_CLIENT -> ((Iec61850DeviceService) connectionService).findDeviceByConnectionAndId(connectionId, deviceId);
        };
    }

    /**
     * Converts a view into the protocol's full connection through findConnectionById.
     * findConnectionByIdOrNull and getConnectionByProjectIdAndName both use it, so they return the
     * same plain, non-detailed form.
     */
    private Connection<?> connectionByIdOrNull(final ConnectionView connectionView) {
        if (connectionView == null) {
            return null;
        }

        // Only the protocol and connection id are read from the view; the returned object comes
        // entirely from the service.
        final ProtocolType protocol = connectionView.getProtocol();
        final String connectionId = connectionView.getConnectionId();
        final AbstractConnectionService connectionService = getProtocolService(protocol);

        return switch (protocol) {
            case S7 -> ((S7ProtocolService) connectionService).findConnectionById(connectionId);
            case ETHERNET_IP -> ((EthernetIpCommunicationService) connectionService).findConnectionById(connectionId);
            case IEC_104_CLIENT, IEC_104_SERVER -> ((Iec104ConnectionService) connectionService).findConnectionById(connectionId);
            case LOCAL -> ((LocalConnectionService) connectionService).findConnectionById(connectionId);
            case MQTT -> ((MqttConnectionService2) connectionService).findConnectionById(connectionId);
            case OPC_DA -> ((OpcDaConnectionService2) connectionService).findConnectionById(connectionId);
            case OPC_UA, OPC_UA_CLIENT -> ((OpcUaConfigService) connectionService).findConnectionById(connectionId);
            case MODBUS_TCP_RTU_CLIENT, MODBUS_TCP_ASCII_CLIENT,
                MODBUS_ASCII_SERIAL_CLIENT, MODBUS_TCP_RTU_SERVER,
                MODBUS_TCP_ASCII_SERVER, MODBUS_RTU_SERIAL_CLIENT
                -> ((ModbusConnectionService) connectionService).findConnectionById(connectionId);
            case DNP3_TCP, DNP3_SERIAL -> ((Dnp3FrameService) connectionService).findConnectionById(connectionId);
            case FATEK_ASCII, FATEK_RTU -> ((FatekConnectionService) connectionService).findConnectionById(connectionId);
            case IEC_61850, IEC_61850_CLIENT -> ((Iec61850DeviceService) connectionService).findConnectionById(connectionId);
        };
    }

    /**
     * Detailed counterpart of connectionByIdOrNull; only findConnectionWithDetailsById uses it.
     */
    private Connection<?> connectionWithDetailsOrNull(final ConnectionView connectionView) {
        if (connectionView == null) {
            return null;
        }

        final ProtocolType protocol = connectionView.getProtocol();
        final String connectionId = connectionView.getConnectionId();
        final AbstractConnectionService connectionService = getProtocolService(protocol);

        return switch (protocol) {
            case S7 -> ((S7ProtocolService) connectionService).findConnectionWithDetails(connectionId);
            case ETHERNET_IP -> ((EthernetIpCommunicationService) connectionService).findConnectionWithDetails(connectionId);
            case IEC_104_CLIENT, IEC_104_SERVER -> ((Iec104ConnectionService) connectionService).findConnectionWithDetails(connectionId);
            case LOCAL -> ((LocalConnectionService) connectionService).findConnectionWithDetails(connectionId);
            case MQTT -> ((MqttConnectionService2) connectionService).findConnectionWithDetails(connectionId);
            case OPC_DA -> ((OpcDaConnectionService2) connectionService).findConnectionWithDetails(connectionId);
            case OPC_UA, OPC_UA_CLIENT -> ((OpcUaConfigService) connectionService).findConnectionWithDetails(connectionId);
            case MODBUS_TCP_RTU_CLIENT, MODBUS_TCP_ASCII_CLIENT,
                MODBUS_ASCII_SERIAL_CLIENT, MODBUS_TCP_RTU_SERVER,
                MODBUS_TCP_ASCII_SERVER, MODBUS_RTU_SERIAL_CLIENT
                -> ((ModbusConnectionService) connectionService).findConnectionWithDetails(connectionId);
            case DNP3_TCP, DNP3_SERIAL -> ((Dnp3FrameService) connectionService).findConnectionWithDetails(connectionId);
            case FATEK_ASCII, FATEK_RTU -> ((FatekConnectionService) connectionService).findConnectionWithDetails(connectionId);
            case IEC_61850, IEC_61850_CLIENT -> ((Iec61850DeviceService) connectionService).findConnectionWithDetails(connectionId);
        };
    }

    /**
     * Batch form of connectionByIdOrNull: ids are grouped by protocol so each service gets one
     * findConnectionsById call instead of one call per connection. Example: views a (S7), b (MQTT)
     * and c (S7) group into S7:[a,c] and MQTT:[b], giving two calls. The result follows the
     * HashMap's protocol order, then each service's own order.
     */
    private Collection<Connection<?>> toConnectionCollection(final Collection<ConnectionView> connectionViewList) {
        if (connectionViewList == null || connectionViewList.isEmpty()) {
            // Null or empty input returns an immutable empty list without calling any service, so
            // callers must not add to the result.
            return Collections.emptyList();
        }

        final Map<ProtocolType, List<String>> protocolConnectionIdsMap = new HashMap<>();

        for (final var connectionView : connectionViewList) {
            final ProtocolType protocol = connectionView.getProtocol();

            protocolConnectionIdsMap
                .computeIfAbsent(protocol, k -> new ArrayList<>())
                .add(connectionView.getConnectionId());
        }

        final Collection<Connection<?>> connections = new ArrayList<>();

        for (final var stringListEntry : protocolConnectionIdsMap.entrySet()) {
            final ProtocolType protocol = stringListEntry.getKey();
            final List<String> connectionIds = stringListEntry.getValue();
            // The service is looked up once per protocol, not once per connection.
            final AbstractConnectionService protocolService = getProtocolService(protocol);
            final Collection<?> connectionCollection;

            connectionCollection = switch (protocol) {
                case S7 -> ((S7ProtocolService) protocolService).findConnectionsById(connectionIds);
                case ETHERNET_IP -> ((EthernetIpCommunicationService) protocolService).findConnectionsById(connectionIds);
                case IEC_104_CLIENT, IEC_104_SERVER -> ((Iec104ConnectionService) protocolService).findConnectionsById(connectionIds);
                case LOCAL -> ((LocalConnectionService) protocolService).findConnectionsById(connectionIds);
                case MQTT -> ((MqttConnectionService2) protocolService).findConnectionsById(connectionIds);
                case OPC_DA -> ((OpcDaConnectionService2) protocolService).findConnectionsById(connectionIds);
                case OPC_UA, OPC_UA_CLIENT -> ((OpcUaConfigService) protocolService).findConnectionsById(connectionIds);
                case MODBUS_TCP_RTU_CLIENT, MODBUS_TCP_ASCII_CLIENT,
                    MODBUS_ASCII_SERIAL_CLIENT, MODBUS_TCP_RTU_SERVER,
                    MODBUS_TCP_ASCII_SERVER, MODBUS_RTU_SERIAL_CLIENT
                    -> ((ModbusConnectionService) protocolService).findConnectionsById(connectionIds);
                case DNP3_TCP, DNP3_SERIAL -> ((Dnp3FrameService) protocolService).findConnectionsById(connectionIds);
                case FATEK_ASCII, FATEK_RTU -> ((FatekConnectionService) protocolService).findConnectionsById(connectionIds);
                case IEC_61850, IEC_61850_CLIENT -> ((Iec61850DeviceService) protocolService).findConnectionsById(connectionIds);
            };
            // The raw cast lets the service's typed collection be added to
            // Collection<Connection<?>>. It relies on every element the service returns being a
            // Connection.
            connections.addAll((Collection) connectionCollection);
        }

        return connections;
    }

    /**
     * Same protocol grouping as toConnectionCollection, but calls findConnectionsInAllSpaces; only
     * getConnectionsByIds uses it.
     */
    private Collection<Connection<?>> toConnections(final Collection<ConnectionView> connectionViewCollection) {
        if (connectionViewCollection == null || connectionViewCollection.isEmpty()) {
            // As in toConnectionCollection, the empty result is immutable and no service is
            // called.
            return Collections.emptyList();
        }

        final Map<ProtocolType, List<String>> protocolConnectionIdsMap = new HashMap<>();

        for (final var connectionView : connectionViewCollection) {
            final ProtocolType protocol = connectionView.getProtocol();

            protocolConnectionIdsMap
                .computeIfAbsent(protocol, k -> new ArrayList<>())
                .add(connectionView.getConnectionId());
        }

        final Collection<Connection<?>> connections = new ArrayList<>();

        for (final var stringListEntry : protocolConnectionIdsMap.entrySet()) {
            final ProtocolType protocol = stringListEntry.getKey();
            final List<String> connectionIds = stringListEntry.getValue();
            final AbstractConnectionService protocolService = getProtocolService(protocol);
            final Collection<?> connectionCollection;

            connectionCollection = switch (protocol) {
                case S7 -> ((S7ProtocolService) protocolService).findConnectionsInAllSpaces(connectionIds);
                case ETHERNET_IP -> ((EthernetIpCommunicationService) protocolService).findConnectionsInAllSpaces(connectionIds);
                case IEC_104_CLIENT, IEC_104_SERVER -> ((Iec104ConnectionService) protocolService).findConnectionsInAllSpaces(connectionIds);
                case LOCAL -> ((LocalConnectionService) protocolService).findConnectionsInAllSpaces(connectionIds);
                case MQTT -> ((MqttConnectionService2) protocolService).findConnectionsInAllSpaces(connectionIds);
                case OPC_DA -> ((OpcDaConnectionService2) protocolService).findConnectionsInAllSpaces(connectionIds);
                case OPC_UA, OPC_UA_CLIENT -> ((OpcUaConfigService) protocolService).findConnectionsInAllSpaces(connectionIds);
                case MODBUS_TCP_RTU_CLIENT, MODBUS_TCP_ASCII_CLIENT,
                    MODBUS_ASCII_SERIAL_CLIENT, MODBUS_TCP_RTU_SERVER,
                    MODBUS_TCP_ASCII_SERVER, MODBUS_RTU_SERIAL_CLIENT
                    -> ((ModbusConnectionService) protocolService).findConnectionsInAllSpaces(connectionIds);
                case DNP3_TCP, DNP3_SERIAL -> ((Dnp3FrameService) protocolService).findConnectionsInAllSpaces(connectionIds);
                case FATEK_ASCII, FATEK_RTU -> ((FatekConnectionService) protocolService).findConnectionsInAllSpaces(connectionIds);
                case IEC_61850, IEC_61850_CLIENT -> ((Iec61850DeviceService) protocolService).findConnectionsInAllSpaces(connectionIds);
            };
            // Raw cast as in toConnectionCollection; it relies on the service returning only
            // Connection objects.
            connections.addAll((Collection) connectionCollection);
        }

        return connections;
    }

    /**
     * Two-level grouping, protocol then connection, because device lookups take one connection id
     * plus a list of device ids. Example: d1 and d2 on MQTT connection c1 and d3 on S7 connection
     * c2 give two calls: (c1, [d1, d2]) to the MQTT service and (c2, [d3]) to the S7 service.
     */
    private Collection<Device<?, ?>> toDevices(final Collection<DeviceView> deviceViewList) {
        if (deviceViewList == null || deviceViewList.isEmpty()) {
            // Null or empty input returns an immutable empty list without calling any service.
            return Collections.emptyList();
        }

        final Map<ProtocolType, Map<String, List<String>>> protocolConnectionDeviceIdsMap = new HashMap<>();

        for (final var deviceView : deviceViewList) {
            final ProtocolType protocol = deviceView.getProtocol();
            final String connectionId = deviceView.getConnectionId();

            // The outer map creates one inner map per protocol, and the inner map one id list per
            // connection; later views with the same keys append to the existing lists.
            protocolConnectionDeviceIdsMap
                .computeIfAbsent(protocol, k -> new HashMap<>())
                .computeIfAbsent(connectionId, k -> new ArrayList<>())
                .add(deviceView.getDeviceId());
        }

        final Collection<Device<?, ?>> devices = new ArrayList<>();

        for (final var protocolConnectionDeviceIdsEntry : protocolConnectionDeviceIdsMap.entrySet()) {
            final ProtocolType protocol = protocolConnectionDeviceIdsEntry.getKey();
            final Map<String, List<String>> connectionDeviceIdsMap = protocolConnectionDeviceIdsEntry.getValue();
            // The service is looked up once per protocol and reused for all of that protocol's
            // connections.
            final AbstractConnectionService protocolService = getProtocolService(protocol);

            for (final var connectionDeviceIdsEntry : connectionDeviceIdsMap.entrySet()) {
                final String connectionId = connectionDeviceIdsEntry.getKey();
                final List<String> deviceIds = connectionDeviceIdsEntry.getValue();
                final Collection<?> deviceCollection = switch (protocol) {
                    case S7 -> ((S7ProtocolService) protocolService).findDevicesByConnectionAndIds(connectionId, deviceIds);
                    case ETHERNET_IP -> ((EthernetIpCommunicationService) protocolService).findDevicesByConnectionAndIds(connectionId,
                        deviceIds);
                    case IEC_104_CLIENT, IEC_104_SERVER
                        -> ((Iec104ConnectionService) protocolService).findDevicesByConnectionAndIds(connectionId, deviceIds);
                    case LOCAL -> ((LocalConnectionService) protocolService).findDevicesByConnectionAndIds(connectionId, deviceIds);
                    case MQTT -> ((MqttConnectionService2) protocolService).findDevicesByConnectionAndIds(connectionId, deviceIds);
                    case OPC_DA -> ((OpcDaConnectionService2) protocolService).findDevicesByConnectionAndIds(connectionId, deviceIds);
                    case OPC_UA, OPC_UA_CLIENT ->
                        ((OpcUaConfigService) protocolService).findDevicesByConnectionAndIds(connectionId, deviceIds);
                    case MODBUS_TCP_RTU_CLIENT, MODBUS_TCP_ASCII_CLIENT,
                        MODBUS_ASCII_SERIAL_CLIENT, MODBUS_TCP_RTU_SERVER,
                        MODBUS_TCP_ASCII_SERVER, MODBUS_RTU_SERIAL_CLIENT
                        -> ((ModbusConnectionService) protocolService).findDevicesByConnectionAndIds(connectionId, deviceIds);
                    case DNP3_TCP, DNP3_SERIAL -> ((Dnp3FrameService) protocolService).findDevicesByConnectionAndIds(connectionId,
                        deviceIds);
                    case FATEK_ASCII, FATEK_RTU
                        -> ((FatekConnectionService) protocolService).findDevicesByConnectionAndIds(connectionId, deviceIds);
                    case IEC_61850, IEC_61850_CLIENT
                        -> ((Iec61850DeviceService) protocolService).findDevicesByConnectionAndIds(connectionId, deviceIds);
                };
                // The raw cast relies on every element the service returns being a Device.
                devices.addAll((Collection) deviceCollection);
            }
        }

        return devices;
    }

    /**
     * Returns the frames in the same order as the input views and drops any view whose device or
     * service lookup gives null.
     */
    private Collection<Frame<?, ?>> toFrames(final Collection<FrameView> frameViewList) {
        if (frameViewList == null || frameViewList.isEmpty()) {
            // Null or empty input returns an immutable empty list.
            return Collections.emptyList();
        }

        final Map<ProtocolType, Map<String, Map<String, List<String>>>> protocolConnectionDeviceIdsMap = new HashMap<>();

        for (FrameView frameView : frameViewList) {
            final ProtocolType protocol = frameView.getProtocol();
            final String deviceId = frameView.getDeviceId();

            protocolConnectionDeviceIdsMap
                .computeIfAbsent(protocol, k -> new HashMap<>())
                .computeIfAbsent("", k -> new HashMap<>())
                .computeIfAbsent(deviceId, k -> new ArrayList<>())
                .add(frameView.getFrameId());
        }

        // A mutable list, unlike the empty-input result above.
        final List<Frame<?, ?>> frames = new ArrayList<>();

        // Each view goes through toFrameOrNull, so every frame costs one device lookup and one
        // service call.
        for (FrameView frameView : frameViewList) {
            final Frame<?, ?> frameOrNull = toFrameOrNull(frameView);
            if (frameOrNull != null) {
                frames.add(frameOrNull);
            }
        }
        return frames;
    }

    /**
     * The frame view holds the device id but no connection id, so the device record is loaded to
     * get it. The protocol used is the frame view's own.
     */
    private Frame<?, ?> toFrameOrNull(final FrameView frameView) {
        if (frameView == null) {
            return null;
        }

        final ProtocolType protocol = frameView.getProtocol();
        final String deviceId = frameView.getDeviceId();
        final String frameId = frameView.getFrameId();
        // A repository round trip per frame, with no cache between calls.
        final DeviceView device = deviceRepository.findOne(deviceId).orElse(null);

        // A frame whose device record is missing resolves to null instead of throwing; toFrames
        // and deleteFrames rely on this to skip it.
        if (device == null) {
            return null;
        }

        final String connectionId = device.getConnectionId();
        final AbstractConnectionService protocolService = getProtocolService(protocol);

        // Every service receives the connection id derived from the device, along with the frame's
        // device and frame ids. As elsewhere, each case must name the same class as
        // getProtocolService.
        return switch (protocol) {
            case S7 -> ((S7ProtocolService) protocolService).findFrameByConnectionDeviceAndId(connectionId, deviceId, frameId);
            case ETHERNET_IP
                -> ((EthernetIpCommunicationService) protocolService).findFrameByConnectionDeviceAndId(connectionId, deviceId, frameId);
            case IEC_104_CLIENT, IEC_104_SERVER
                -> ((Iec104ConnectionService) protocolService).findFrameByConnectionDeviceAndId(connectionId, deviceId, frameId);
            case LOCAL
                -> ((LocalConnectionService) protocolService).findFrameByConnectionDeviceAndId(connectionId, deviceId, frameId);
            case MQTT
                -> ((MqttConnectionService2) protocolService).findFrameByConnectionDeviceAndId(connectionId, deviceId, frameId);
            case OPC_DA
                -> ((OpcDaConnectionService2) protocolService).findFrameByConnectionDeviceAndId(connectionId, deviceId, frameId);
            case OPC_UA, OPC_UA_CLIENT
                -> ((OpcUaConfigService) protocolService).findFrameByConnectionDeviceAndId(connectionId, deviceId, frameId);
            case MODBUS_TCP_RTU_CLIENT, MODBUS_TCP_ASCII_CLIENT, MODBUS_ASCII_SERIAL_CLIENT,
                MODBUS_TCP_RTU_SERVER, MODBUS_TCP_ASCII_SERVER, MODBUS_RTU_SERIAL_CLIENT
                -> ((ModbusConnectionService) protocolService).findFrameByConnectionDeviceAndId(connectionId, deviceId, frameId);
            case DNP3_TCP, DNP3_SERIAL
                -> ((Dnp3FrameService) protocolService).findFrameByConnectionDeviceAndId(connectionId, deviceId, frameId);
            case FATEK_ASCII, FATEK_RTU
                -> ((FatekConnectionService) protocolService).findFrameByConnectionDeviceAndId(connectionId, deviceId, frameId);
            case IEC_61850, IEC_61850_CLIENT
                -> ((Iec61850DeviceService) protocolService).findFrameByConnectionDeviceAndId(connectionId, deviceId, frameId);
        };
    }

}
