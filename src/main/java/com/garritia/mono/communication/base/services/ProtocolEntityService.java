/*
 * Gives one entry point for reading, deleting and updating the connections, devices and frames of
 * every supported protocol, whichever protocol they belong to. Each operation first reads a light
 * view from the shared connection, device or frame repository facade; the view carries the
 * protocol type and ids. The protocol type then picks the matching protocol-specific service from
 * the injected lists, and a switch casts that service to its concrete type to load, delete or
 * update the full model. Batch reads group ids by protocol, and for devices also by connection, so
 * each protocol service is called once per group rather than once per entity. The class runs in
 * read-only transactions; the delete and update methods declare their own writable transactions.
 */
package com.garritia.mono.communication.base.services;

import com.fasterxml.jackson.databind.ObjectMapper;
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
import com.garritia.mono.communication.base.status.ProtocolType;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.communication.protocols.ethernet_ip.services.EthernetIpConnectionService;
import com.garritia.mono.communication.protocols.ethernet_ip.services.EthernetIpDeviceService;
import com.garritia.mono.communication.protocols.ethernet_ip.services.EthernetIpFrameService;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpConnection;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpDevice;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpFrame;
import com.garritia.mono.communication.protocols.fatek.services.FatekConnectionService;
import com.garritia.mono.communication.protocols.fatek.services.FatekDeviceService;
import com.garritia.mono.communication.protocols.fatek.services.FatekFrameService;
import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.communication.protocols.fatek.model.FatekDevice;
import com.garritia.mono.communication.protocols.fatek.model.FatekFrame;
import com.garritia.mono.communication.protocols.iec104.service.Iec104ConnectionService;
import com.garritia.mono.communication.protocols.iec104.service.Iec104DeviceService;
import com.garritia.mono.communication.protocols.iec104.service.Iec104FrameService;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec61850.services.Iec61850FrameService;
import com.garritia.mono.communication.protocols.iec61850.services.Iec61850DeviceService;
import com.garritia.mono.communication.protocols.iec61850.services.Iec61850ConnectionAccessor;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Connection;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Device;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Frame;
import com.garritia.mono.communication.protocols.local.service.LocalConnectionService;
import com.garritia.mono.communication.protocols.local.service.LocalFrameService;
import com.garritia.mono.communication.protocols.local.service.LocalDeviceService;
import com.garritia.mono.communication.protocols.local.model.LocalConnection;
import com.garritia.mono.communication.protocols.local.model.LocalDevice;
import com.garritia.mono.communication.protocols.local.model.LocalFrame;
import com.garritia.mono.communication.protocols.modbus.services.ModbusDeviceService;
import com.garritia.mono.communication.protocols.modbus.services.ModbusFrameService;
import com.garritia.mono.communication.protocols.modbus.services.ModbusConnectionService;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.communication.protocols.modbus.model.ModbusDevice;
import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.communication.protocols.mqtt.services.MqttConnectionService;
import com.garritia.mono.communication.protocols.mqtt.services.MqttDeviceService;
import com.garritia.mono.communication.protocols.mqtt.services.MqttFrameService;
import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.communication.protocols.mqtt.model.MqttDevice;
import com.garritia.mono.communication.protocols.mqtt.model.MqttFrame;
import com.garritia.mono.communication.protocols.opcda.services.OpcDaDeviceService;
import com.garritia.mono.communication.protocols.opcda.services.OpcDaConnectionService;
import com.garritia.mono.communication.protocols.opcda.services.OpcDaFrameService;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaConnection;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaDevice;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaFrame;
import com.garritia.mono.communication.protocols.opcua.services.OpcUaFrameService;
import com.garritia.mono.communication.protocols.opcua.services.OpcUaConnectionService;
import com.garritia.mono.communication.protocols.opcua.services.OpcUaDeviceService;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaConnection;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaDevice;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.communication.protocols.s7.services.ConnectionService;
import com.garritia.mono.communication.protocols.s7.services.DeviceService;
import com.garritia.mono.communication.protocols.s7.services.FrameService;
import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.communication.protocols.s7.model.S7Device;
import com.garritia.mono.communication.protocols.s7.model.S7Frame;
import com.garritia.mono.shared.aspects.SetSpaceIdAspect;
import com.garritia.mono.shared.util.StringHelper;
import com.garritia.mono.shared.exceptions.NotFoundException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.BeanUtils;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Used for accessing protocol entities such as; Frame, Device and Connection
 *
 */
@Service
@Transactional(readOnly = true)
public class ProtocolEntityService {
    /**
     * Returns ConnectionView rows and ConnectionSummary projections; only the protocol and
     * connection id of a view are used to reach the protocol service.
     */
    private final ConnectionRepositoryFacade connectionRepository;
    /**
     * Returns DeviceView rows. Besides device reads, toFrame and deleteFrames also use it to find
     * the connection a frame's device belongs to, since only the device view carries the
     * connection id.
     */
    private final DeviceRepositoryFacade deviceRepository;
    /**
     * Returns FrameView rows, which carry the protocol, device id and frame id but no connection
     * id.
     */
    private final FrameRepositoryFacade frameRepository;
    /**
     * All connection services known to the context, in no particular order; getConnectionService
     * picks one by its runtime class, so the order of this list does not matter.
     */
    private final List<AbstractConnectionService<?, ?, ?, ?>> connectionServices;
    /**
     * Device services, searched by runtime class in getDeviceService in the same way as the
     * connection services.
     */
    private final List<AbstractDeviceService<?, ?, ?, ?>> deviceServices;
    /**
     * Frame services, searched by runtime class in getFrameService.
     */
    private final List<AbstractFrameService<?, ?, ?, ?>> frameServices;
    /**
     * Used only by the three update methods, to turn a map of changed values into a
     * protocol-specific model instance before the unchanged properties are copied onto it.
     */
    private final ObjectMapper objectMapper;

    /**
     * Spring can fill each List parameter with every bean of that generic service type. A protocol
     * whose service is absent from a list fails only when that protocol is first dispatched, not
     * at startup.
     */
    public ProtocolEntityService(ConnectionRepositoryFacade connectionRepository, DeviceRepositoryFacade deviceRepository, FrameRepositoryFacade frameRepository, List<AbstractConnectionService<?, ?, ?, ?>> connectionServices, List<AbstractDeviceService<?, ?, ?, ?>> deviceServices, List<AbstractFrameService<?, ?, ?, ?>> frameServices, ObjectMapper objectMapper) {
        this.connectionRepository = connectionRepository;
        this.deviceRepository = deviceRepository;
        this.frameRepository = frameRepository;
        this.connectionServices = connectionServices;
        this.deviceServices = deviceServices;
        this.frameServices = frameServices;
        this.objectMapper = objectMapper;
    }

    /**
     * Returns the connection in its basic form from the protocol service's findConnectionById, or
     * null when the id is unknown. getConnectionById and findConnectionOrNull return the detailed
     * form instead.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Connection<?> findConnectionById(String connectionId) {
        return connectionRepository.findOne(connectionId)
                .map(this::toConnection)
                .orElse(null);
    }

    /**
     * Unlike findConnectionById, this loads the detailed form through findConnectionOrNull and
     * throws NotFoundException instead of returning null when the id is unknown.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Connection<?> getConnectionById(String connectionId) {
        Connection<?> connection = findConnectionOrNull(connectionId);
        if (connection == null) {
            throw new NotFoundException("Connection not found with id of " + connectionId);
        }
        return connection;
    }

    /**
     * Answers straight from the repository projection without going through any protocol service,
     * so it is cheaper than loading the connection; returns null when the id is unknown.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public ConnectionSummary findConnectionSummaryById(String connectionId) {
        return connectionRepository.findSummaryById(connectionId).orElse(null);
    }

    /**
     * Same lookup as findConnectionSummaryById but throws NotFoundException with the id in the
     * message when nothing is found.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public ConnectionSummary getConnectionSummaryById(String connectionId) {
        ConnectionSummary connectionSummary = findConnectionSummaryById(connectionId);
        if (connectionSummary == null) {
            throw new NotFoundException("Connection summary not found with id of " + connectionId);
        }
        return connectionSummary;
    }

    /**
     * Reads views for the given project ids across all spaces, then lets each protocol service
     * load its own connections through its findConnectionsInAllSpaces method rather than
     * findConnectionsById.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Collection<Connection<?>> findConnectionsInAllSpaces(Set<String> projectIds) {
        return toConnectionsAcrossSpaces(connectionRepository.findAllInAllSpaces(projectIds));
    }

    /**
     * Ids with no stored connection are absent from the result without error. The result is
     * grouped by protocol, not in the order of the given list.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Collection<Connection<?>> findConnectionsByIds(List<String> connectionId) {
        return toConnections(connectionRepository.findAll(connectionId));
    }

    /**
     * Resolves the connection by project and name and returns the detailed form, or null when no
     * connection of that name exists in the project.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Connection<?> findConnectionByProjectIdAndName(String projectId, String name) {
        return connectionRepository.findOneByProjectIdAndName(projectId, name)
                .map(this::toLoadedConnection)
                .orElse(null);
    }

    /**
     * Throwing variant used by all three update methods, so an unknown project or connection name
     * stops an update before anything is read or written.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Connection<?> getConnectionByProjectIdAndName(String projectId, String name) {
        Connection<?> connection = findConnectionByProjectIdAndName(projectId, name);
        if (connection == null) {
            // Thrown only when findConnectionByProjectIdAndName returned null; both arguments are
            // passed to the message format.
            throw new NotFoundException(StringHelper.decode("").formatted(projectId, name));
        }
        return connection;
    }

    /**
     * Summary projection by project and name, read without any protocol service; null when absent.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public ConnectionSummary findConnectionSummaryByProjectIdAndName(String projectId, String name) {
        return connectionRepository.findSummaryByProjectIdAndName(projectId, name).orElse(null);
    }

    /**
     * Throws NotFoundException instead of returning null when no summary matches the project and
     * name.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public ConnectionSummary getConnectionSummaryByProjectIdAndName(String projectId, String name) {
        ConnectionSummary connectionSummary = findConnectionSummaryByProjectIdAndName(projectId, name);
        if (connectionSummary == null) {
            throw new NotFoundException(SetSpaceIdAspect.decode("").formatted(projectId, name));
        }
        return connectionSummary;
    }

    /**
     * Loads every connection of the project in one batch per protocol via toConnections; an empty
     * project gives an empty collection.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Collection<Connection<?>> findConnectionsByProjectId(String projectId) {
        return toConnections(connectionRepository.findByProjectId(projectId));
    }

    /**
     * Summaries come back straight from the repository, with no protocol-specific loading.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Collection<ConnectionSummary> findConnectionSummariesByProjectId(String projectId) {
        return connectionRepository.findSummaryByProjectId(projectId);
    }

    /**
     * Summaries of all connections the repository returns, without any protocol-specific loading.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Collection<ConnectionSummary> findAllConnectionSummaries() {
        return connectionRepository.findSummary();
    }

    /**
     * Loads every connection the repository returns, grouped into one batch call per protocol.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Collection<Connection<?>> findAllConnections() {
        return toConnections(connectionRepository.findAll());
    }

    /**
     * Resolves the device view by id and hands it to toDevice, which loads the model through the
     * protocol's device service; null when the id is unknown.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Device<?, ?> findDeviceById(String deviceId) {
        return deviceRepository.findOne(deviceId)
                .map(this::toDevice)
                .orElse(null);
    }

    /**
     * Narrows the lookup to a device that belongs to the given connection, so a device id paired
     * with the wrong connection id yields null.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Device<?, ?> findDeviceByConnectionIdAndId(String connectionId, String deviceId) {
        return deviceRepository.findOneByConnectionIdAndId(connectionId, deviceId)
                .map(this::toDevice)
                .orElse(null);
    }

    /**
     * Batch read of the project's devices; toDevices calls each protocol service once per
     * connection.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Collection<Device<?, ?>> findDevicesByProjectId(String projectId) {
        return toDevices(deviceRepository.findByProjectId(projectId));
    }

    /**
     * All devices of one connection; toDevices makes a single findDevices call for them since they
     * share protocol and connection.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Collection<Device<?, ?>> findDevicesByConnectionId(String connectionId) {
        return toDevices(deviceRepository.findByConnectionId(connectionId));
    }

    /**
     * Every device the repository returns, loaded one batch per protocol and connection.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Collection<Device<?, ?>> findAllDevices() {
        return toDevices(deviceRepository.findAll());
    }

    /**
     * Returns null both when the frame id is unknown and when toFrame cannot find the frame's
     * device.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Frame<?, ?> findFrameById(String frameId) {
        return frameRepository.findOne(frameId)
                .map(this::toFrame)
                .orElse(null);
    }

    /**
     * The repository matches all three ids together, so a frame under a different device or
     * connection yields null.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Frame<?, ?> findFrameByConnectionIdAndDeviceIdAndId(String connectionId, String deviceId, String frameId) {
        return frameRepository.findOneByConnectionIdAndDeviceIdAndId(connectionId, deviceId, frameId)
                .map(this::toFrame)
                .orElse(null);
    }

    /**
     * Loads every frame; toFrame is called once per frame, so this costs one device lookup and one
     * frame service call per frame.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Collection<Frame<?, ?>> findAllFrames() {
        return toFrames(frameRepository.findAll());
    }

    /**
     * Frames of a project, converted one at a time by toFrames; frames whose device cannot be
     * found are left out.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Collection<Frame<?, ?>> findFramesByProjectId(String projectId) {
        return toFrames(frameRepository.findByProjectId(projectId));
    }

    /**
     * Frames of one device on one connection, converted one at a time by toFrames.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Collection<Frame<?, ?>> findFramesByConnectionIdAndDeviceId(String connectionId, String deviceId) {
        return toFrames(frameRepository.findByConnectionIdAndDeviceId(connectionId, deviceId));
    }

    /**
     * Detailed counterpart of findConnectionById. getConnectionById, deleteDevices and
     * deleteFrames call it to learn a connection's protocol, and it returns null when the id is
     * unknown.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Connection<?> findConnectionOrNull(String connectionId) {
        return connectionRepository.findOne(connectionId)
                .map(this::toLoadedConnection)
                .orElse(null);
    }

    /**
     * Turns a view into the basic connection model by asking the protocol service for it again by
     * id. The null guard lets callers map possibly empty lookups without checking.
     */
    private Connection<?> toConnection(ConnectionView connection) {
        if (connection == null) {
            return null;
        }

        ProtocolType protocolType = connection.getProtocol();
        String connectionId = connection.getConnectionId();
        // Throws NoSuchElementException when no injected connection service matches the protocol,
        // before the switch runs.
        AbstractConnectionService<?, ?, ?, ?> service = getConnectionService(protocolType);

        // A switch expression over the enum without a default must cover every ProtocolType
        // constant, so adding a protocol fails to compile here until a case is added. Each case
        // casts the service found above to the concrete class that getConnectionService matched
        // for the same constants.
        return switch (protocolType) {
            case IEC61850_NETWORK, IEC61850_NETWORK_TCP ->
                    ((Iec61850ConnectionAccessor) service).findConnectionById(connectionId);
            case OPC_UA, OPC_UA_WEB ->
                    ((OpcUaConnectionService) service).findConnectionById(connectionId);
            case MODBUS_SERIAL, MODBUS_SERIAL_C, MODBUS_TCP, MODBUS_TCP_C, MODBUS_UDP, MODBUS_UDP_C ->
                    ((ModbusConnectionService) service).findConnectionById(connectionId);
            // The DNP3 service is written with its full package name because the simple name
            // ConnectionService is already imported for S7.
            case DNP3_SERIAL, DNP3_TCP_UDP ->
                    ((com.garritia.mono.communication.protocols.dnp3.service.ConnectionService) service).findConnectionById(connectionId);
            case S7 ->
                    ((ConnectionService) service).findConnectionById(connectionId);
            case IEC104, IEC104_SERVER ->
                    ((Iec104ConnectionService) service).findConnectionById(connectionId);
            case OPC_DA ->
                    ((OpcDaConnectionService) service).findConnectionById(connectionId);
            case MQTT ->
                    ((MqttConnectionService) service).findConnectionById(connectionId);
            case LOCAL ->
                    ((LocalConnectionService) service).findConnectionById(connectionId);
            case ETHERNET_IP ->
                    ((EthernetIpConnectionService) service).findConnectionById(connectionId);
            case FATEK, FATEK_TCP ->
                    ((FatekConnectionService) service).findConnectionById(connectionId);
        };
    }


    /**
     * Same dispatch as toConnection but calls findConnectionWithDetails, which gives the detailed
     * form returned by getConnectionById, the project-and-name lookups and findConnectionOrNull.
     */
    private Connection<?> toLoadedConnection(ConnectionView connection) {
        if (connection == null) {
            return null;
        }

        ProtocolType protocolType = connection.getProtocol();
        String connectionId = connection.getConnectionId();
        AbstractConnectionService<?, ?, ?, ?> service = getConnectionService(protocolType);

        return switch (protocolType) {
            case IEC61850_NETWORK, IEC61850_NETWORK_TCP ->
                    ((Iec61850ConnectionAccessor) service).findConnectionWithDetails(connectionId);
            case OPC_UA, OPC_UA_WEB ->
                    ((OpcUaConnectionService) service).findConnectionWithDetails(connectionId);
            case MODBUS_SERIAL, MODBUS_SERIAL_C, MODBUS_TCP, MODBUS_TCP_C, MODBUS_UDP, MODBUS_UDP_C ->
                    ((ModbusConnectionService) service).findConnectionWithDetails(connectionId);
            case DNP3_SERIAL, DNP3_TCP_UDP ->
                    ((com.garritia.mono.communication.protocols.dnp3.service.ConnectionService) service).findConnectionWithDetails(connectionId);
            case S7 ->
                    ((ConnectionService) service).findConnectionWithDetails(connectionId);
            case IEC104, IEC104_SERVER ->
                    ((Iec104ConnectionService) service).findConnectionWithDetails(connectionId);
            case OPC_DA ->
                    ((OpcDaConnectionService) service).findConnectionWithDetails(connectionId);
            case MQTT ->
                    ((MqttConnectionService) service).findConnectionWithDetails(connectionId);
            case LOCAL ->
                    ((LocalConnectionService) service).findConnectionWithDetails(connectionId);
            case ETHERNET_IP ->
                    ((EthernetIpConnectionService) service).findConnectionWithDetails(connectionId);
            case FATEK, FATEK_TCP ->
                    ((FatekConnectionService) service).findConnectionWithDetails(connectionId);
        };
    }

    /**
     * Loads a single device model from its protocol service using the connection and device ids
     * carried by the view; null input gives null.
     */
    private Device<?, ?> toDevice(DeviceView device) {
        if (device == null) {
            return null;
        }

        String connectionId = device.getConnectionId();
        String deviceId = device.getDeviceId();
        ProtocolType protocolType = device.getProtocol();
        // Throws NoSuchElementException when no device service matches the protocol.
        AbstractDeviceService<?, ?, ?, ?> service = getDeviceService(protocolType);

        return switch (protocolType) {
            case IEC61850_NETWORK, IEC61850_NETWORK_TCP ->
                    ((Iec61850DeviceService) service).findDevice(connectionId, deviceId);
            case OPC_UA, OPC_UA_WEB ->
                    ((OpcUaDeviceService) service).findDevice(connectionId, deviceId);
            case MODBUS_SERIAL, MODBUS_SERIAL_C, MODBUS_TCP, MODBUS_TCP_C, MODBUS_UDP, MODBUS_UDP_C ->
                    ((ModbusDeviceService) service).findDevice(connectionId, deviceId);
            case DNP3_SERIAL, DNP3_TCP_UDP ->
                    ((com.garritia.mono.communication.protocols.dnp3.service.DeviceService) service).findDevice(connectionId, deviceId);
            case S7 ->
                    ((DeviceService) service).findDevice(connectionId, deviceId);
            case IEC104, IEC104_SERVER ->
                    ((Iec104DeviceService) service).findDevice(connectionId, deviceId);
            case OPC_DA ->
                    ((OpcDaDeviceService) service).findDevice(connectionId, deviceId);
            case MQTT ->
                    ((MqttDeviceService) service).findDevice(connectionId, deviceId);
            case LOCAL ->
                    ((LocalDeviceService) service).findDevice(connectionId, deviceId);
            case ETHERNET_IP ->
                    ((EthernetIpDeviceService) service).findDevice(connectionId, deviceId);
            case FATEK, FATEK_TCP ->
                    ((FatekDeviceService) service).findDevice(connectionId, deviceId);
        };
    }

    /**
     * Returns a fresh list holding the frames that toFrame could resolve; frames whose device
     * lookup fails or whose service returns null are dropped, so the result can be shorter than
     * the input.
     */
    private Collection<Frame<?, ?>> toFrames(Collection<FrameView> frames) {
        if (frames == null || frames.isEmpty()) {
            return Collections.emptyList();
        }

        Map<ProtocolType, Map<String, Map<String, List<String>>>> classifiedFrames = new HashMap<>();

        for (FrameView frame : frames) {
            ProtocolType protocolType = frame.getProtocol();
            String deviceId = frame.getDeviceId();
            String frameId = frame.getFrameId();

            classifiedFrames
                    .computeIfAbsent(protocolType, k -> new HashMap<>())
                    .computeIfAbsent("", k -> new HashMap<>())
                    .computeIfAbsent(deviceId, k -> new ArrayList<>())
                    .add(frameId);
        }

        List<Frame<?, ?>> extractedFrames = new ArrayList<>();

        // Frames are converted one by one through toFrame rather than in batches, and the result
        // keeps the order of the input collection.
        for (FrameView frame : frames) {
            Frame<?, ?> extractedFrame = toFrame(frame);
            if (extractedFrame != null) {
                extractedFrames.add(extractedFrame);
            }
        }

        return extractedFrames;
    }

    /**
     * Frame views carry no connection id, so this reads the frame's device first to find its
     * connection before asking the frame service for the frame.
     */
    private Frame<?, ?> toFrame(FrameView frame) {
        if (frame == null) {
            return null;
        }

        ProtocolType protocolType = frame.getProtocol();
        String deviceId = frame.getDeviceId();
        String frameId = frame.getFrameId();

        // A frame whose device id has no stored device yields null here rather than an exception;
        // callers either drop it or turn it into a NotFoundException.
        DeviceView device = deviceRepository.findOne(deviceId).orElse(null);
        if (device == null) return null;
        String connectionId = device.getConnectionId();
        // The service is chosen by the frame view's own protocol, not by the protocol of the
        // device's connection.
        AbstractFrameService<?, ?, ?, ?> service = getFrameService(protocolType);

        return switch (protocolType) {
            case IEC61850_NETWORK, IEC61850_NETWORK_TCP ->
                    ((Iec61850FrameService) service).findFrame(connectionId, deviceId, frameId);
            case OPC_UA, OPC_UA_WEB ->
                    ((OpcUaFrameService) service).findFrame(connectionId, deviceId, frameId);
            case MODBUS_SERIAL, MODBUS_SERIAL_C, MODBUS_TCP, MODBUS_TCP_C, MODBUS_UDP, MODBUS_UDP_C ->
                    ((ModbusFrameService) service).findFrame(connectionId, deviceId, frameId);
            case DNP3_SERIAL, DNP3_TCP_UDP ->
                    ((com.garritia.mono.communication.protocols.dnp3.service.FrameService) service).findFrame(connectionId, deviceId, frameId);
            case S7 ->
                    ((FrameService) service).findFrame(connectionId, deviceId, frameId);
            case IEC104, IEC104_SERVER ->
                    ((Iec104FrameService) service).findFrame(connectionId, deviceId, frameId);
            case OPC_DA ->
                    ((OpcDaFrameService) service).findFrame(connectionId, deviceId, frameId);
            case MQTT ->
                    ((MqttFrameService) service).findFrame(connectionId, deviceId, frameId);
            case LOCAL ->
                    ((LocalFrameService) service).findFrame(connectionId, deviceId, frameId);
            case ETHERNET_IP ->
                    ((EthernetIpFrameService) service).findFrame(connectionId, deviceId, frameId);
            case FATEK, FATEK_TCP ->
                    ((FatekFrameService) service).findFrame(connectionId, deviceId, frameId);
        };
    }

    /**
     * Batches the lookups: views are grouped by protocol, and each protocol service is asked once
     * for all of its ids. For example, three Modbus views and one S7 view give two service calls,
     * one with three ids and one with one id.
     */
    private Collection<Connection<?>> toConnections(Collection<ConnectionView> connections) {
        if (connections == null || connections.isEmpty()) {
            return Collections.emptyList();
        }

        // Grouping uses a HashMap, so the protocols, and with them the blocks of the result, come
        // out in no fixed order.
        Map<ProtocolType, List<String>> protocolConnectionIds = new HashMap<>();
        for (ConnectionView connection : connections) {
            protocolConnectionIds.computeIfAbsent(connection.getProtocol(), k -> new ArrayList<>()).add(connection.getConnectionId());
        }

        Collection<Connection<?>> extractedConnections = new ArrayList<>();
        for (Map.Entry<ProtocolType, List<String>> entry : protocolConnectionIds.entrySet()) {
            ProtocolType protocolType = entry.getKey();
            List<String> connectionIds = entry.getValue();

            AbstractConnectionService<?, ?, ?, ?> service = getConnectionService(protocolType);

            // Each branch calls findConnectionsById on the concrete service. Ids that the service
            // cannot resolve are simply missing from the list it returns, as far as this code is
            // concerned.
            List<? extends Connection<?>> typeSpecificConnections = switch (protocolType) {
                case IEC61850_NETWORK, IEC61850_NETWORK_TCP ->
                        ((Iec61850ConnectionAccessor) service).findConnectionsById(connectionIds);
                case OPC_UA, OPC_UA_WEB ->
                        ((OpcUaConnectionService) service).findConnectionsById(connectionIds);
                case MODBUS_SERIAL, MODBUS_SERIAL_C, MODBUS_TCP, MODBUS_TCP_C, MODBUS_UDP, MODBUS_UDP_C ->
                        ((ModbusConnectionService) service).findConnectionsById(connectionIds);
                case DNP3_SERIAL, DNP3_TCP_UDP ->
                        ((com.garritia.mono.communication.protocols.dnp3.service.ConnectionService) service).findConnectionsById(connectionIds);
                case S7 ->
                        ((ConnectionService) service).findConnectionsById(connectionIds);
                case IEC104, IEC104_SERVER ->
                        ((Iec104ConnectionService) service).findConnectionsById(connectionIds);
                case OPC_DA ->
                        ((OpcDaConnectionService) service).findConnectionsById(connectionIds);
                case MQTT ->
                        ((MqttConnectionService) service).findConnectionsById(connectionIds);
                case LOCAL ->
                        ((LocalConnectionService) service).findConnectionsById(connectionIds);
                case ETHERNET_IP ->
                        ((EthernetIpConnectionService) service).findConnectionsById(connectionIds);
                case FATEK, FATEK_TCP ->
                        ((FatekConnectionService) service).findConnectionsById(connectionIds);
            };

            // Each protocol's list is appended as a block, so connections of one protocol stay
            // next to each other in the result.
            extractedConnections.addAll(typeSpecificConnections);
        }

        return extractedConnections;
    }

    /**
     * Same grouping as toConnections, but each service's findConnectionsInAllSpaces is called, so
     * the final load is not limited to the current space.
     */
    private Collection<Connection<?>> toConnectionsAcrossSpaces(Collection<ConnectionView> connections) {
        if (connections == null || connections.isEmpty()) {
            return Collections.emptyList();
        }

        // Duplicate views add their id twice to the protocol's list; nothing here removes
        // duplicates.
        Map<ProtocolType, List<String>> protocolConnectionIds = new HashMap<>();
        for (ConnectionView connection : connections) {
            protocolConnectionIds.computeIfAbsent(connection.getProtocol(), k -> new ArrayList<>()).add(connection.getConnectionId());
        }

        Collection<Connection<?>> extractedConnections = new ArrayList<>();
        for (Map.Entry<ProtocolType, List<String>> entry : protocolConnectionIds.entrySet()) {
            ProtocolType protocolType = entry.getKey();
            List<String> connectionIds = entry.getValue();

            AbstractConnectionService<?, ?, ?, ?> service = getConnectionService(protocolType);

            List<? extends Connection<?>> typeSpecificConnections = switch (protocolType) {
                case IEC61850_NETWORK, IEC61850_NETWORK_TCP ->
                        ((Iec61850ConnectionAccessor) service).findConnectionsInAllSpaces(connectionIds);
                case OPC_UA, OPC_UA_WEB ->
                        ((OpcUaConnectionService) service).findConnectionsInAllSpaces(connectionIds);
                case MODBUS_SERIAL, MODBUS_SERIAL_C, MODBUS_TCP, MODBUS_TCP_C, MODBUS_UDP, MODBUS_UDP_C ->
                        ((ModbusConnectionService) service).findConnectionsInAllSpaces(connectionIds);
                case DNP3_SERIAL, DNP3_TCP_UDP ->
                        ((com.garritia.mono.communication.protocols.dnp3.service.ConnectionService) service).findConnectionsInAllSpaces(connectionIds);
                case S7 ->
                        ((ConnectionService) service).findConnectionsInAllSpaces(connectionIds);
                case IEC104, IEC104_SERVER ->
                        ((Iec104ConnectionService) service).findConnectionsInAllSpaces(connectionIds);
                case OPC_DA ->
                        ((OpcDaConnectionService) service).findConnectionsInAllSpaces(connectionIds);
                case MQTT ->
                        ((MqttConnectionService) service).findConnectionsInAllSpaces(connectionIds);
                case LOCAL ->
                        ((LocalConnectionService) service).findConnectionsInAllSpaces(connectionIds);
                case ETHERNET_IP ->
                        ((EthernetIpConnectionService) service).findConnectionsInAllSpaces(connectionIds);
                case FATEK, FATEK_TCP ->
                        ((FatekConnectionService) service).findConnectionsInAllSpaces(connectionIds);
            };

            extractedConnections.addAll(typeSpecificConnections);
        }

        return extractedConnections;
    }

    /**
     * Groups device views first by protocol and then by connection id, and makes one findDevices
     * call per pair. Two Modbus devices on connection A and one on connection B give two calls.
     */
    private Collection<Device<?, ?>> toDevices(Collection<DeviceView> devices) {
        if (devices == null || devices.isEmpty()) {
            return Collections.emptyList();
        }
        // The outer key is the protocol and the inner key the connection id; the innermost list
        // holds device ids in input order.
        Map<ProtocolType, Map<String, List<String>>> classifiedDevices = new HashMap<>();
        for (DeviceView device : devices) {
            ProtocolType protocolType = device.getProtocol();
            String connectionId = device.getConnectionId();
            String deviceId = device.getDeviceId();
            classifiedDevices.computeIfAbsent(protocolType, k -> new HashMap<>())
                    .computeIfAbsent(connectionId, k -> new ArrayList<>())
                    .add(deviceId);
        }

        Collection<Device<?, ?>> extractedDevices = new ArrayList<>();
        for (Map.Entry<ProtocolType, Map<String, List<String>>> entry : classifiedDevices.entrySet()) {
            ProtocolType protocolType = entry.getKey();
            Map<String, List<String>> protocolDevices = entry.getValue();

            // The device service is looked up once per protocol and reused for every connection of
            // that protocol.
            AbstractDeviceService<?, ?, ?, ?> service = getDeviceService(protocolType);

            for (Map.Entry<String, List<String>> deviceEntry : protocolDevices.entrySet()) {
                String connectionId = deviceEntry.getKey();
                List<String> deviceIds = deviceEntry.getValue();

                // Same exhaustive enum switch as the single-device path, but calling the batch
                // findDevices with all device ids of one connection.
                List<? extends Device<?, ?>> typeSpecificDevices = switch (protocolType) {
                    case IEC61850_NETWORK, IEC61850_NETWORK_TCP ->
                            ((Iec61850DeviceService) service).findDevices(connectionId, deviceIds);
                    case OPC_UA, OPC_UA_WEB ->
                            ((OpcUaDeviceService) service).findDevices(connectionId, deviceIds);
                    case MODBUS_SERIAL, MODBUS_SERIAL_C, MODBUS_TCP, MODBUS_TCP_C, MODBUS_UDP, MODBUS_UDP_C ->
                            ((ModbusDeviceService) service).findDevices(connectionId, deviceIds);
                    case DNP3_SERIAL, DNP3_TCP_UDP ->
                            ((com.garritia.mono.communication.protocols.dnp3.service.DeviceService) service).findDevices(connectionId, deviceIds);
                    case S7 ->
                            ((DeviceService) service).findDevices(connectionId, deviceIds);
                    case IEC104, IEC104_SERVER ->
                            ((Iec104DeviceService) service).findDevices(connectionId, deviceIds);
                    case OPC_DA ->
                            ((OpcDaDeviceService) service).findDevices(connectionId, deviceIds);
                    case MQTT ->
                            ((MqttDeviceService) service).findDevices(connectionId, deviceIds);
                    case LOCAL ->
                            ((LocalDeviceService) service).findDevices(connectionId, deviceIds);
                    case ETHERNET_IP ->
                            ((EthernetIpDeviceService) service).findDevices(connectionId, deviceIds);
                    case FATEK, FATEK_TCP ->
                            ((FatekDeviceService) service).findDevices(connectionId, deviceIds);
                };

                // Results are appended per protocol and connection, in HashMap iteration order,
                // not in the order of the input views.
                extractedDevices.addAll(typeSpecificDevices);
            }
        }

        return extractedDevices;
    }

    /**
     * Scans the injected list for the first bean that is an instance of the protocol's service
     * class; related protocol variants, such as the six Modbus constants, share one service. The
     * list is scanned again on every call.
     */
    private AbstractConnectionService<?, ?, ?, ?> getConnectionService(ProtocolType protocolType) {
        return switch (protocolType) {
            case IEC61850_NETWORK, IEC61850_NETWORK_TCP ->
                    connectionServices.stream().filter(Iec61850ConnectionAccessor.class::isInstance).findAny().orElseThrow();
            case OPC_UA, OPC_UA_WEB ->
                    connectionServices.stream().filter(OpcUaConnectionService.class::isInstance).findAny().orElseThrow();
            case MODBUS_SERIAL, MODBUS_SERIAL_C, MODBUS_TCP, MODBUS_TCP_C, MODBUS_UDP, MODBUS_UDP_C ->
                    connectionServices.stream().filter(ModbusConnectionService.class::isInstance).findAny().orElseThrow();
            case DNP3_SERIAL, DNP3_TCP_UDP ->
                    connectionServices.stream().filter(com.garritia.mono.communication.protocols.dnp3.service.ConnectionService.class::isInstance).findAny().orElseThrow();
            // Matches the S7 service through the imported simple name ConnectionService; the DNP3
            // case above uses the fully qualified class of the same simple name.
            case S7 ->
                    connectionServices.stream().filter(ConnectionService.class::isInstance).findAny().orElseThrow();
            case IEC104, IEC104_SERVER ->
                    connectionServices.stream().filter(Iec104ConnectionService.class::isInstance).findAny().orElseThrow();
            case OPC_DA ->
                    connectionServices.stream().filter(OpcDaConnectionService.class::isInstance).findAny().orElseThrow();
            case MQTT ->
                    connectionServices.stream().filter(MqttConnectionService.class::isInstance).findAny().orElseThrow();
            case LOCAL ->
                    connectionServices.stream().filter(LocalConnectionService.class::isInstance).findAny().orElseThrow();
            case ETHERNET_IP ->
                    connectionServices.stream().filter(EthernetIpConnectionService.class::isInstance).findAny().orElseThrow();
            case FATEK, FATEK_TCP ->
                    connectionServices.stream().filter(FatekConnectionService.class::isInstance).findAny().orElseThrow();
        };
    }

    /**
     * Picks the frame service for a protocol by runtime class, in the same way as
     * getConnectionService; throws NoSuchElementException when none matches.
     */
    private AbstractFrameService<?, ?, ?, ?> getFrameService(ProtocolType protocolType) {
        return switch (protocolType) {
            case IEC61850_NETWORK, IEC61850_NETWORK_TCP ->
                    frameServices.stream().filter(Iec61850FrameService.class::isInstance).findAny().orElseThrow();
            case OPC_UA, OPC_UA_WEB ->
                    frameServices.stream().filter(OpcUaFrameService.class::isInstance).findAny().orElseThrow();
            case MODBUS_SERIAL, MODBUS_SERIAL_C, MODBUS_TCP, MODBUS_TCP_C, MODBUS_UDP, MODBUS_UDP_C ->
                    frameServices.stream().filter(ModbusFrameService.class::isInstance).findAny().orElseThrow();
            case DNP3_SERIAL, DNP3_TCP_UDP ->
                    frameServices.stream().filter(com.garritia.mono.communication.protocols.dnp3.service.FrameService.class::isInstance).findAny().orElseThrow();
            case S7 ->
                    frameServices.stream().filter(FrameService.class::isInstance).findAny().orElseThrow();
            case IEC104, IEC104_SERVER ->
                    frameServices.stream().filter(Iec104FrameService.class::isInstance).findAny().orElseThrow();
            case OPC_DA ->
                    frameServices.stream().filter(OpcDaFrameService.class::isInstance).findAny().orElseThrow();
            case MQTT ->
                    frameServices.stream().filter(MqttFrameService.class::isInstance).findAny().orElseThrow();
            case LOCAL ->
                    frameServices.stream().filter(LocalFrameService.class::isInstance).findAny().orElseThrow();
            case ETHERNET_IP ->
                    frameServices.stream().filter(EthernetIpFrameService.class::isInstance).findAny().orElseThrow();
            case FATEK, FATEK_TCP ->
                    frameServices.stream().filter(FatekFrameService.class::isInstance).findAny().orElseThrow();
        };
    }

    /**
     * Device counterpart of the two service lookups above, with the same grouping of protocol
     * variants and the same exception when nothing matches.
     */
    private AbstractDeviceService<?, ?, ?, ?> getDeviceService(ProtocolType protocolType) {
        return switch (protocolType) {
            case IEC61850_NETWORK, IEC61850_NETWORK_TCP ->
                    deviceServices.stream().filter(Iec61850DeviceService.class::isInstance).findAny().orElseThrow();
            case OPC_UA, OPC_UA_WEB ->
                    deviceServices.stream().filter(OpcUaDeviceService.class::isInstance).findAny().orElseThrow();
            case MODBUS_SERIAL, MODBUS_SERIAL_C, MODBUS_TCP, MODBUS_TCP_C, MODBUS_UDP, MODBUS_UDP_C ->
                    deviceServices.stream().filter(ModbusDeviceService.class::isInstance).findAny().orElseThrow();
            case DNP3_SERIAL, DNP3_TCP_UDP ->
                    deviceServices.stream().filter(com.garritia.mono.communication.protocols.dnp3.service.DeviceService.class::isInstance).findAny().orElseThrow();
            // FrameService, DeviceService and ConnectionService without a package prefix refer to
            // the imported S7 services.
            case S7 -> deviceServices.stream()
                    .filter(DeviceService.class::isInstance)
                    .findAny().orElseThrow();
            case IEC104, IEC104_SERVER ->
                    deviceServices.stream().filter(Iec104DeviceService.class::isInstance).findAny().orElseThrow();
            case OPC_DA ->
                    deviceServices.stream().filter(OpcDaDeviceService.class::isInstance).findAny().orElseThrow();
            case MQTT ->
                    deviceServices.stream().filter(MqttDeviceService.class::isInstance).findAny().orElseThrow();
            case LOCAL -> deviceServices.stream()
                    .filter(LocalDeviceService.class::isInstance)
                    .findAny().orElseThrow();
            case ETHERNET_IP ->
                    deviceServices.stream().filter(EthernetIpDeviceService.class::isInstance).findAny().orElseThrow();
            case FATEK, FATEK_TCP ->
                    deviceServices.stream().filter(FatekDeviceService.class::isInstance).findAny().orElseThrow();
        };
    }

    /**
     * Overrides the class-level read-only transaction so the deletes can write; all protocol
     * deletions run in this one transaction.
     */
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_CONNECTION_ITEM')")
    public void deleteConnections(List<String> connectionIds) {
        // Loads the connections first so that each one's protocol is known. Ids that match no
        // stored connection are dropped here and never reach a delete call.
        Collection<Connection<?>> connections = findConnectionsByIds(connectionIds);
        // An EnumMap keeps the groups in ProtocolType declaration order, so deletions run protocol
        // by protocol in that fixed order.
        Map<ProtocolType, List<String>> classifiedConnectionIds = new EnumMap<>(ProtocolType.class);
        for (Connection<?> connection : connections) {
            classifiedConnectionIds.computeIfAbsent(connection.getProtocol(), k -> new ArrayList<>()).add(connection.getId());
        }

        for (Map.Entry<ProtocolType, List<String>> entry : classifiedConnectionIds.entrySet()) {
            ProtocolType protocolType = entry.getKey();
            List<String> ids = entry.getValue();
            AbstractConnectionService<?, ?, ?, ?> service = getConnectionService(protocolType);
            // One delete call per protocol with all of its ids, for example every Modbus id in a
            // single call.
            service.deleteConnectionsByIds(ids);
        }
    }

    /**
     * Deletes devices grouped by their connection, with one deleteDevices call per connection in a
     * writable transaction.
     */
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_CONNECTION_ITEM')")
    public void deleteDevices(List<String> deviceIds) {
        // Device ids that match nothing are absent from this list and are skipped without error.
        List<DeviceView> devices = deviceRepository.findAll(deviceIds);
        // Maps each connection id to the ids of the requested devices on it, because the device
        // services delete per connection.
        Map<String, List<String>> deviceIdsByConnectionIdMap = new HashMap<>();

        for (DeviceView deviceView : devices) {
            deviceIdsByConnectionIdMap.computeIfAbsent(deviceView.getConnectionId(), key -> new ArrayList<>()).add(deviceView.getDeviceId());
        }

        for (Map.Entry<String, List<String>> entry : deviceIdsByConnectionIdMap.entrySet()) {
            String connectionId = entry.getKey();
            List<String> deviceIdsOfConnection = entry.getValue();

            // The protocol comes from the owning connection, so devices whose connection can no
            // longer be found are skipped silently.
            Connection<?> connection = findConnectionOrNull(connectionId);
            if (connection == null) continue;
            ProtocolType protocol = connection.getProtocol();

            AbstractConnectionService<?, ?, ?, ?> connectionService = getConnectionService(protocol);
            AbstractDeviceService<?, ?, ?, ?> deviceService = getDeviceService(protocol);

            // Passes all requested device ids of this connection in one call.
            deviceService.deleteDevices(connectionId, deviceIdsOfConnection);
        }
    }

    /**
     * Deletes frames grouped by connection and then by device, in a writable transaction.
     */
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_CONNECTION_ITEM')")
    public void deleteFrames(List<String> frameIds) {
        // Frame ids with no stored frame are absent from this list and are ignored.
        List<FrameView> frames = frameRepository.findAll(frameIds);
        Map<String, Map<String, List<String>>> deviceIdsByConnectionIdMap = new HashMap<>();

        for (FrameView frameView : frames) {
            String deviceId = frameView.getDeviceId();
            // The frame view has no connection id, so the device is read to find it; frames whose
            // device is missing are skipped. This makes one device read per frame.
            DeviceView device = deviceRepository.findOne(deviceId).orElse(null);
            if (device == null) continue;
            String connectionId = device.getConnectionId();

            // Builds connection id to device id to frame ids, so each frame service call covers
            // all requested frames of one device.
            deviceIdsByConnectionIdMap.computeIfAbsent(connectionId, key -> new HashMap<>())
                    .computeIfAbsent(deviceId, key -> new ArrayList<>())
                    .add(frameView.getFrameId());
        }

        for (Map.Entry<String, Map<String, List<String>>> connectionEntry : deviceIdsByConnectionIdMap.entrySet()) {
            String connectionId = connectionEntry.getKey();
            Map<String, List<String>> devices = connectionEntry.getValue();
            // Reads the connection only to learn its protocol; frames under a connection that
            // cannot be found are skipped.
            Connection<?> connection = findConnectionOrNull(connectionId);
            if (connection == null) continue;
            ProtocolType protocol = connection.getProtocol();

            // Chosen by the connection's protocol, not by the protocol stored on the frame views.
            AbstractFrameService<?, ?, ?, ?> frameService = getFrameService(protocol);

            for (Map.Entry<String, List<String>> deviceEntry : devices.entrySet()) {
                String deviceId = deviceEntry.getKey();
                List<String> frameIdsOfDevice = deviceEntry.getValue();

                // One delete call per device, with every requested frame id of that device.
                frameService.deleteFrames(connectionId, deviceId, frameIdsOfDevice);
            }
        }
    }

    /**
     * Partial update addressed by names instead of ids: the connection is found by project and
     * name, then the frame by connection id, device name and frame name. Keys in updateValues are
     * the properties to change, and every other property keeps its stored value.
     */
    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_CONNECTION_ITEM')")
    public void updateFrame(String projectId, String connectionName, String deviceName, String frameName, Map<String, Object> updateValues) {
        // Throws NotFoundException when the project has no connection of that name, before any
        // frame is read.
        Connection<?> connection = getConnectionByProjectIdAndName(projectId, connectionName);

        // Uses the id of the resolved connection together with the device and frame names, so
        // same-named frames under other connections are not matched.
        FrameView frameView = frameRepository.findOneByConnectionIdAndDeviceNameAndName(
                connection.getId(),
                deviceName,
                frameName
        ).orElse(null);

        // The repository has no frame for this connection, device name and frame name.
        if (frameView == null) {
            throw new NotFoundException(StringHelper.decode("")
                    .formatted(projectId, connectionName, deviceName, frameName));
        }

        // Loads the full frame model; toFrame returns null when the frame's device cannot be
        // found, and that case is reported with its own NotFoundException.
        Frame<?, ?> frame = toFrame(frameView);

        if (frame == null) {
            throw new NotFoundException(SetSpaceIdAspect.decode("")
                    .formatted(projectId, connectionName, deviceName, frameName));
        }

        // The frame service is chosen by the connection's protocol.
        ProtocolType protocolType = connection.getProtocol();
        AbstractFrameService<?, ?, ?, ?> frameService = getFrameService(protocolType);

        // Each branch works the same way: Jackson builds a new protocol-specific frame from
        // updateValues, and the stored frame's properties are copied onto it except those named in
        // the map. The merged object and the ids are then passed to the service's updateFrame.
        switch (protocolType) {
            case IEC61850_NETWORK, IEC61850_NETWORK_TCP -> {
                // convertValue fills only the properties present in the map; all other properties
                // of the new object start at their defaults until the copy below fills them from
                // the stored frame.
                Iec61850Frame updatedIec61850Frame = objectMapper.convertValue(updateValues, Iec61850Frame.class);
                // The map keys become the ignore list, so changed values are kept while the rest
                // come from the stored frame. For example, a stored frame with name "A" and
                // address 5, updated with {"address": 7}, ends with name "A" and address 7.
                // Ignoring works by Java bean property name, so a key protects a value only if it
                // matches that property's name.
                BeanUtils.copyProperties(frame, updatedIec61850Frame, updateValues.keySet().toArray(String[]::new));
                ((Iec61850FrameService) frameService).updateFrame(connection.getId(), frame.getDeviceId(), frame.getId(), updatedIec61850Frame);
            }
            case OPC_UA, OPC_UA_WEB -> {
                OpcUaFrame updatedOpcUaFrame = objectMapper.convertValue(updateValues, OpcUaFrame.class);
                BeanUtils.copyProperties(frame, updatedOpcUaFrame, updateValues.keySet().toArray(String[]::new));
                ((OpcUaFrameService) frameService).updateFrame(connection.getId(), frame.getDeviceId(), frame.getId(), updatedOpcUaFrame);
            }
            case MODBUS_SERIAL, MODBUS_SERIAL_C, MODBUS_TCP, MODBUS_TCP_C, MODBUS_UDP, MODBUS_UDP_C -> {
                ModbusFrame updatedModbusFrame = objectMapper.convertValue(updateValues, ModbusFrame.class);
                BeanUtils.copyProperties(frame, updatedModbusFrame, updateValues.keySet().toArray(String[]::new));
                ((ModbusFrameService) frameService).updateFrame(connection.getId(), frame.getDeviceId(), frame.getId(), updatedModbusFrame);
            }
            case DNP3_SERIAL, DNP3_TCP_UDP -> {
                Dnp3Frame updatedDnp3Frame = objectMapper.convertValue(updateValues, Dnp3Frame.class);
                BeanUtils.copyProperties(frame, updatedDnp3Frame, updateValues.keySet().toArray(String[]::new));
                ((com.garritia.mono.communication.protocols.dnp3.service.FrameService) frameService).updateFrame(connection.getId(), frame.getDeviceId(), frame.getId(), updatedDnp3Frame);
            }
            case S7 -> {
                S7Frame updatedS7Frame = objectMapper.convertValue(updateValues, S7Frame.class);
                BeanUtils.copyProperties(frame, updatedS7Frame, updateValues.keySet().toArray(String[]::new));
                ((FrameService) frameService).updateFrame(connection.getId(), frame.getDeviceId(), frame.getId(), updatedS7Frame);
            }
            case IEC104, IEC104_SERVER -> {
                Iec104Frame updatedIec104Frame = objectMapper.convertValue(updateValues, Iec104Frame.class);
                BeanUtils.copyProperties(frame, updatedIec104Frame, updateValues.keySet().toArray(String[]::new));
                ((Iec104FrameService) frameService).updateFrame(connection.getId(), frame.getDeviceId(), frame.getId(), updatedIec104Frame);
            }
            case OPC_DA -> {
                OpcDaFrame updatedOpcDaFrame = objectMapper.convertValue(updateValues, OpcDaFrame.class);
                BeanUtils.copyProperties(frame, updatedOpcDaFrame, updateValues.keySet().toArray(String[]::new));
                ((OpcDaFrameService) frameService).updateFrame(connection.getId(), frame.getDeviceId(), frame.getId(), updatedOpcDaFrame);
            }
            case MQTT -> {
                MqttFrame updatedMqttFrame = objectMapper.convertValue(updateValues, MqttFrame.class);
                BeanUtils.copyProperties(frame, updatedMqttFrame, updateValues.keySet().toArray(String[]::new));
                ((MqttFrameService) frameService).updateFrame(connection.getId(), frame.getDeviceId(), frame.getId(), updatedMqttFrame);
            }
            case LOCAL -> {
                LocalFrame updatedLocalFrame = objectMapper.convertValue(updateValues, LocalFrame.class);
                BeanUtils.copyProperties(frame, updatedLocalFrame, updateValues.keySet().toArray(String[]::new));
                ((LocalFrameService) frameService).updateFrame(connection.getId(), frame.getDeviceId(), frame.getId(), updatedLocalFrame);
            }
            case ETHERNET_IP -> {
                EthernetIpFrame updatedEthernetIpFrame = objectMapper.convertValue(updateValues, EthernetIpFrame.class);
                BeanUtils.copyProperties(frame, updatedEthernetIpFrame, updateValues.keySet().toArray(String[]::new));
                ((EthernetIpFrameService) frameService).updateFrame(connection.getId(), frame.getDeviceId(), frame.getId(), updatedEthernetIpFrame);
            }
            case FATEK, FATEK_TCP -> {
                FatekFrame updatedFatekFrame = objectMapper.convertValue(updateValues, FatekFrame.class);
                BeanUtils.copyProperties(frame, updatedFatekFrame, updateValues.keySet().toArray(String[]::new));
                ((FatekFrameService) frameService).updateFrame(connection.getId(), frame.getDeviceId(), frame.getId(), updatedFatekFrame);
            }
            // Reachable only for a ProtocolType constant not listed above, because a switch
            // statement, unlike the switch expressions, does not have to cover every constant.
            default -> throw new IllegalArgumentException("Unsupported protocol: " + protocolType);
        }
    }

    /**
     * Partial device update addressed by project, connection name and device name. It works like
     * updateFrame: keys in updateValues are replaced and every other property is carried over from
     * the stored device.
     */
    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_CONNECTION_ITEM')")
    public void updateDevice(String projectId, String connectionName, String deviceName, Map<String, Object> updateValues) {
        // Throws NotFoundException when the connection name is unknown in the project.
        Connection<?> connection = getConnectionByProjectIdAndName(projectId, connectionName);

        // The device is matched by name within the resolved connection only.
        DeviceView deviceView = deviceRepository.findOneByConnectionIdAndName(connection.getId(), deviceName).orElse(null);

        if (deviceView == null) {
            throw new NotFoundException(StringHelper.decode("")
                    .formatted(projectId, connectionName, deviceName));
        }

        // Loads the full device model through the protocol's device service; a null result is
        // reported with its own NotFoundException.
        Device<?, ?> device = toDevice(deviceView);

        if (device == null) {
            throw new NotFoundException(SetSpaceIdAspect.decode("")
                    .formatted(projectId, connectionName, deviceName));
        }

        // The protocol is taken from the connection, which also chooses the device service.
        ProtocolType protocolType = connection.getProtocol();
        AbstractDeviceService<?, ?, ?, ?> deviceService = getDeviceService(protocolType);

        // In each branch Jackson builds the new device from the map, copyProperties fills all
        // properties whose names are not map keys from the stored device, and the service's
        // updateDevice receives the connection id, device id and merged model.
        switch (protocolType) {
            case IEC61850_NETWORK, IEC61850_NETWORK_TCP -> {
                Iec61850Device updatedIec61850Device = objectMapper.convertValue(updateValues, Iec61850Device.class);
                // Only the map keys are skipped by the copy; a device property whose name is not a
                // key keeps its stored value even if the new object already had one.
                BeanUtils.copyProperties(device, updatedIec61850Device, updateValues.keySet().toArray(String[]::new));
                ((Iec61850DeviceService) deviceService).updateDevice(connection.getId(), device.getId(), updatedIec61850Device);
            }
            case OPC_UA, OPC_UA_WEB -> {
                OpcUaDevice updatedOpcUaDevice = objectMapper.convertValue(updateValues, OpcUaDevice.class);
                BeanUtils.copyProperties(device, updatedOpcUaDevice, updateValues.keySet().toArray(String[]::new));
                ((OpcUaDeviceService) deviceService).updateDevice(connection.getId(), device.getId(), updatedOpcUaDevice);
            }
            case MODBUS_SERIAL, MODBUS_SERIAL_C, MODBUS_TCP, MODBUS_TCP_C, MODBUS_UDP, MODBUS_UDP_C -> {
                ModbusDevice updatedModbusDevice = objectMapper.convertValue(updateValues, ModbusDevice.class);
                BeanUtils.copyProperties(device, updatedModbusDevice, updateValues.keySet().toArray(String[]::new));
                ((ModbusDeviceService) deviceService).updateDevice(connection.getId(), device.getId(), updatedModbusDevice);
            }
            case DNP3_SERIAL, DNP3_TCP_UDP -> {
                Dnp3Device updatedDnp3Device = objectMapper.convertValue(updateValues, Dnp3Device.class);
                BeanUtils.copyProperties(device, updatedDnp3Device, updateValues.keySet().toArray(String[]::new));
                ((com.garritia.mono.communication.protocols.dnp3.service.DeviceService) deviceService).updateDevice(connection.getId(), device.getId(), updatedDnp3Device);
            }
            case S7 -> {
                S7Device updatedS7Device = objectMapper.convertValue(updateValues, S7Device.class);
                BeanUtils.copyProperties(device, updatedS7Device, updateValues.keySet().toArray(String[]::new));
                ((DeviceService) deviceService).updateDevice(connection.getId(), device.getId(), updatedS7Device);
            }
            case IEC104, IEC104_SERVER -> {
                Iec104Device updatedIec104Device = objectMapper.convertValue(updateValues, Iec104Device.class);
                BeanUtils.copyProperties(device, updatedIec104Device, updateValues.keySet().toArray(String[]::new));
                ((Iec104DeviceService) deviceService).updateDevice(connection.getId(), device.getId(), updatedIec104Device);
            }
            case OPC_DA -> {
                OpcDaDevice updatedOpcDaDevice = objectMapper.convertValue(updateValues, OpcDaDevice.class);
                BeanUtils.copyProperties(device, updatedOpcDaDevice, updateValues.keySet().toArray(String[]::new));
                ((OpcDaDeviceService) deviceService).updateDevice(connection.getId(), device.getId(), updatedOpcDaDevice);
            }
            case MQTT -> {
                MqttDevice updatedMqttDevice = objectMapper.convertValue(updateValues, MqttDevice.class);
                BeanUtils.copyProperties(device, updatedMqttDevice, updateValues.keySet().toArray(String[]::new));
                ((MqttDeviceService) deviceService).updateDevice(connection.getId(), device.getId(), updatedMqttDevice);
            }
            case LOCAL -> {
                LocalDevice updatedLocalDevice = objectMapper.convertValue(updateValues, LocalDevice.class);
                BeanUtils.copyProperties(device, updatedLocalDevice, updateValues.keySet().toArray(String[]::new));
                ((LocalDeviceService) deviceService).updateDevice(connection.getId(), device.getId(), updatedLocalDevice);
            }
            case ETHERNET_IP -> {
                EthernetIpDevice updatedEthernetIpDevice = objectMapper.convertValue(updateValues, EthernetIpDevice.class);
                BeanUtils.copyProperties(device, updatedEthernetIpDevice, updateValues.keySet().toArray(String[]::new));
                ((EthernetIpDeviceService) deviceService).updateDevice(connection.getId(), device.getId(), updatedEthernetIpDevice);
            }
            case FATEK, FATEK_TCP -> {
                FatekDevice updatedFatekDevice = objectMapper.convertValue(updateValues, FatekDevice.class);
                BeanUtils.copyProperties(device, updatedFatekDevice, updateValues.keySet().toArray(String[]::new));
                ((FatekDeviceService) deviceService).updateDevice(connection.getId(), device.getId(), updatedFatekDevice);
            }
            // Only a ProtocolType constant without a case above reaches this branch.
            default -> throw new IllegalArgumentException("Unsupported protocol: " + protocolType);
        }
    }

    /**
     * Partial connection update by project and connection name; the map gives the new values, and
     * all other properties are copied from the stored detailed connection.
     */
    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_CONNECTION_ITEM')")
    public void updateConnection(String projectId, String connectionName, Map<String, Object> updateValues) {
        // Loads the detailed connection, so the properties copied below come from the detailed
        // form; throws NotFoundException when the name is unknown.
        Connection<?> connection = getConnectionByProjectIdAndName(projectId, connectionName);
        ProtocolType protocolType = connection.getProtocol();
        // Throws NoSuchElementException when no connection service is registered for the protocol.
        AbstractConnectionService<?, ?, ?, ?> connectionService = getConnectionService(protocolType);

        switch (protocolType) {
            case IEC61850_NETWORK, IEC61850_NETWORK_TCP -> {
                // The new connection has only the map's properties set until the copy below fills
                // in the rest.
                Iec61850Connection updatedIec61850Connection = objectMapper.convertValue(updateValues, Iec61850Connection.class);
                // Copies every stored property except those named by the map keys, so the merged
                // connection holds the new values plus everything unchanged. An empty map copies
                // every property from the stored connection.
                BeanUtils.copyProperties(connection, updatedIec61850Connection, updateValues.keySet().toArray(String[]::new));
                ((Iec61850ConnectionAccessor) connectionService).updateConnection(connection.getId(), updatedIec61850Connection);
            }
            case OPC_UA, OPC_UA_WEB -> {
                OpcUaConnection updatedOpcUaConnection = objectMapper.convertValue(updateValues, OpcUaConnection.class);
                BeanUtils.copyProperties(connection, updatedOpcUaConnection, updateValues.keySet().toArray(String[]::new));
                ((OpcUaConnectionService) connectionService).updateConnection(connection.getId(), updatedOpcUaConnection);
            }
            case MODBUS_SERIAL, MODBUS_SERIAL_C, MODBUS_TCP, MODBUS_TCP_C, MODBUS_UDP, MODBUS_UDP_C -> {
                ModbusConnection updatedModbusConnection = objectMapper.convertValue(updateValues, ModbusConnection.class);
                BeanUtils.copyProperties(connection, updatedModbusConnection, updateValues.keySet().toArray(String[]::new));
                ((ModbusConnectionService) connectionService).updateConnection(connection.getId(), updatedModbusConnection);
            }
            case DNP3_SERIAL, DNP3_TCP_UDP -> {
                Dnp3Connection updatedDnp3Connection = objectMapper.convertValue(updateValues, Dnp3Connection.class);
                BeanUtils.copyProperties(connection, updatedDnp3Connection, updateValues.keySet().toArray(String[]::new));
                ((com.garritia.mono.communication.protocols.dnp3.service.ConnectionService) connectionService).updateConnection(connection.getId(), updatedDnp3Connection);
            }
            case S7 -> {
                S7Connection updatedS7Connection = objectMapper.convertValue(updateValues, S7Connection.class);
                BeanUtils.copyProperties(connection, updatedS7Connection, updateValues.keySet().toArray(String[]::new));
                ((ConnectionService) connectionService).updateConnection(connection.getId(), updatedS7Connection);
            }
            case IEC104, IEC104_SERVER -> {
                Iec104Connection updatedIec104Connection = objectMapper.convertValue(updateValues, Iec104Connection.class);
                BeanUtils.copyProperties(connection, updatedIec104Connection, updateValues.keySet().toArray(String[]::new));
                ((Iec104ConnectionService) connectionService).updateConnection(connection.getId(), updatedIec104Connection);
            }
            case OPC_DA -> {
                OpcDaConnection updatedOpcDaConnection = objectMapper.convertValue(updateValues, OpcDaConnection.class);
                BeanUtils.copyProperties(connection, updatedOpcDaConnection, updateValues.keySet().toArray(String[]::new));
                ((OpcDaConnectionService) connectionService).updateConnection(connection.getId(), updatedOpcDaConnection);
            }
            case MQTT -> {
                MqttConnection updatedMqttConnection = objectMapper.convertValue(updateValues, MqttConnection.class);
                BeanUtils.copyProperties(connection, updatedMqttConnection, updateValues.keySet().toArray(String[]::new));
                ((MqttConnectionService) connectionService).updateConnection(connection.getId(), updatedMqttConnection);
            }
            case LOCAL -> {
                LocalConnection updatedLocalConnection = objectMapper.convertValue(updateValues, LocalConnection.class);
                BeanUtils.copyProperties(connection, updatedLocalConnection, updateValues.keySet().toArray(String[]::new));
                ((LocalConnectionService) connectionService).updateConnection(connection.getId(), updatedLocalConnection);
            }
            case ETHERNET_IP -> {
                EthernetIpConnection updatedEthernetIpConnection = objectMapper.convertValue(updateValues, EthernetIpConnection.class);
                BeanUtils.copyProperties(connection, updatedEthernetIpConnection, updateValues.keySet().toArray(String[]::new));
                ((EthernetIpConnectionService) connectionService).updateConnection(connection.getId(), updatedEthernetIpConnection);
            }
            case FATEK, FATEK_TCP -> {
                FatekConnection updatedFatekConnection = objectMapper.convertValue(updateValues, FatekConnection.class);
                BeanUtils.copyProperties(connection, updatedFatekConnection, updateValues.keySet().toArray(String[]::new));
                ((FatekConnectionService) connectionService).updateConnection(connection.getId(), updatedFatekConnection);
            }
            // Only a ProtocolType constant without a case above reaches this branch.
            default -> throw new IllegalArgumentException("Unsupported protocol: " + protocolType);
        }
    }
}
