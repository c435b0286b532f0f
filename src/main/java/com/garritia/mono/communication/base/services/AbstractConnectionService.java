package com.garritia.mono.communication.base.services;

import com.garritia.mono.communication.base.events.ConnectionAddedEvent;
import com.garritia.mono.communication.base.events.ConnectionRemovedEvent;
import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.base.model.Device;
import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.repositories.ConnectionRepository;
import com.garritia.mono.communication.base.repositories.DeviceRepository;
import com.garritia.mono.communication.base.repositories.FrameRepository;
import com.garritia.mono.communication.base.repositories.VariableRepository;
import com.garritia.mono.project.services.ProjectChildService;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.exceptions.MismatchException;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.shared.model.ModelUpdater;
import com.garritia.mono.shared.util.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.transaction.annotation.Transactional;

/**
 * Provides abstract methods to perform CRUD operations to Connection, Device and Frame entities.
 *
 * @param <TConnection> Extended Connection class
 * @param <TDevice> Extended Device class
 * @param <TFrame> Extended Frame class
 * @param <TVariable> Extended Variable class
 */
@Transactional(readOnly = true)
public abstract class AbstractConnectionService<TConnection extends Connection<TDevice>, TDevice extends Device<TConnection, TFrame>, TFrame extends Frame<TDevice, TVariable>, TVariable extends Variable<TFrame, TDevice, TConnection>> implements ProjectChildService {

    protected final ProjectService projectService;

    protected final ConnectionRepository<TConnection> connectionRepository;
    protected final DeviceRepository<TDevice> deviceRepository;
    protected final FrameRepository<TFrame> frameRepository;

    protected final VariableRepository<TVariable> variableRepository;
    // Properties left untouched when copying updates onto existing entities.
    protected static final String[] connectionUpdateExcludes = {TextUtils.decode(""), TextUtils.decode("")};
    protected static final String[] deviceUpdateExcludes = {TextUtils.decode("")};
    protected static final String[] frameUpdateExcludes = {TextUtils.decode("")};

    protected final ModelUpdater modelUpdater;

    protected final ApplicationEventPublisher eventPublisher;

    protected final ConnectionValidator connectionCache;

    protected AbstractConnectionService(
            ConnectionRepository<TConnection> connectionRepository,
            ModelUpdater modelUpdater,
            ProjectService projectService,
            AbstractDeviceService<TConnection, TDevice, TFrame, TVariable> deviceService,
            AbstractFrameService<TConnection, TDevice, TFrame, TVariable> frameService,
            AbstractVariableService<TConnection, TDevice, TFrame, TVariable> variableService,
            ApplicationEventPublisher eventPublisher,
            ConnectionValidator connectionCache
    ) {
        this.projectService = projectService;
        this.connectionRepository = connectionRepository;
        this.deviceRepository = deviceService.getDeviceRepository();
        this.frameRepository = frameService.getFrameRepository();
        this.variableRepository = variableService.getVariableRepository();
        this.modelUpdater = modelUpdater;
        this.eventPublisher = eventPublisher;
        this.connectionCache = connectionCache;
    }

    /*
     * Connection
     */

    /**
     * Gets connection.
     *
     * @param id the id
     * @return the connection
     * @throws NotFoundException in case of a connection not found.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public TConnection getConnectionById(String id) {
        TConnection connection = findConnectionById(id);

        if (connection == null) {
            throw new NotFoundException("" + id);
        }

        return connection;
    }

    /**
     * Gets connection by project ID and connection name.
     *
     * @param projectId project ID
     * @param connectionName connection name
     * @return the connection with given connection name in given project
     * @throws NotFoundException
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public TConnection getConnectionByProjectAndName(String projectId, String connectionName) {
        var connection = findConnectionByProjectAndName(projectId, connectionName);

        if (connection == null) {
            throw new NotFoundException(TextUtils.decode("").formatted(projectId, connectionName));
        }

        return connection;
    }

    /**
     * Gets nullable connection.
     *
     * @param id the id
     * @return the nullable connection
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public TConnection findConnectionById(String id) {
        return this.connectionRepository.findById(id).orElse(null);
    }

    /**
     * Finds a connection by connection name and project id
     * @param projectId Given project id
     * @param connectionName Given connection name
     * @return the nullable connection
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public TConnection findConnectionByProjectAndName(String projectId, String connectionName) {
        return this.connectionRepository.findOneByProjectIdAndName(projectId, connectionName).orElse(null);
    }

    /**
     * Gets connections by project id and names, keyed by connection name.
     * @param projectId Given project id
     * @param connectionNames Given connection names
     * @return The connections with given connection names in given project
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Map<String, TConnection> findConnectionMapByName(String projectId, Set<String> connectionNames) {
        return connectionRepository.findByProjectIdAndNameIn(projectId, connectionNames)
                .stream().collect(Collectors.toMap(TConnection::getName, Function.identity()));
    }

    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Collection<TConnection> findAllConnections() {
        return connectionRepository.findAll();
    }

    /**
     * Creates a connection.
     *
     * @param connection given connection
     * @return the connection created
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_CONNECTION_ITEM')")
    public TConnection createConnection(TConnection connection) {
        return this.persistConnection(connection);
    }

    /**
     * Updates an existing connection.
     *
     * @param id the connection id
     * @param connection the connection with new values
     *
     * @throws NotFoundException in case the connection cannot be found.
     * @throws MismatchException in case the protocol of the connection is changed.
     */
    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_CONNECTION_ITEM')")
    public void updateConnection(String id, TConnection connection) {
        TConnection oldConnection = this.getConnectionById(id);

        this.applyConnectionUpdate(connection, oldConnection, true);
    }

    /**
     * Updates the connection if it already exists (by ID, or else by project and name), otherwise saves it.
     * @param connection Given connection
     * @param publishEvent Publishes a connection event after an update when true
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_CONNECTION_ITEM') and hasAuthority('UPDATE_CONNECTION_ITEM')")
    public void upsertConnection(TConnection connection, boolean publishEvent) {
        fillConnectionProject(connection);

        TConnection existingConnection = null;

        if (connection.getId() != null) {
            existingConnection = findConnectionById(connection.getId());
        } else {
            existingConnection = findConnectionByProjectAndName(connection.getProjectId(), connection.getName());
        }

        if (existingConnection != null) {
            applyConnectionUpdate(connection, existingConnection, publishEvent);
        } else {
            persistConnection(connection);
        }
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_CONNECTION_ITEM') and hasAuthority('UPDATE_CONNECTION_ITEM')")
    public void upsertConnections(Collection<TConnection> connections, boolean publishEvent) {
        connections.forEach(this::fillConnectionProject);

        Set<String> ids = connections.stream().map(TConnection::getId).filter(Objects::nonNull).collect(Collectors.toSet());
        Set<TConnection> existingConnections = new HashSet<>(this.connectionRepository.findAllById(ids));

        Map<String, Set<String>> nameMapGroupedByProject = connections.stream()
                .collect(Collectors.groupingBy(TConnection::getProjectId,
                        Collectors.mapping(TConnection::getName, Collectors.toSet())));

        nameMapGroupedByProject.entrySet().stream()
                .flatMap(authorityCodeMapGroupedBySpace -> connectionRepository.findByProjectIdAndNameIn(authorityCodeMapGroupedBySpace.getKey(), authorityCodeMapGroupedBySpace.getValue()).stream())
                .forEach(existingConnections::add);

        Map<String, TConnection> byId = existingConnections.stream().collect(Collectors.toMap(TConnection::getId, Function.identity()));
        Map<ImmutablePair<String, String>, TConnection> bySpaceAndName = existingConnections.stream().collect(Collectors.toMap((t) -> ImmutablePair.of(t.getProjectId(), t.getName()), Function.identity()));

        List<TConnection> pendingSave = new ArrayList<>();
        Set<TConnection> touchedSpaces = new HashSet<>();

        for (TConnection incomingEntity : connections) {
            TConnection existingEntity = null;

            if (incomingEntity.getId() != null) {
                existingEntity = byId.get(incomingEntity.getId());
            } else if (TextUtils.hasText(incomingEntity.getName())) {
                existingEntity = bySpaceAndName.get(ImmutablePair.of(incomingEntity.getProjectId(), incomingEntity.getName()));
            }

            if (existingEntity != null) {
                fillConnectionProject(incomingEntity);
                modelUpdater.copyForUpdate(incomingEntity, existingEntity, connectionUpdateExcludes);
                pendingSave.add(existingEntity);

                touchedSpaces.add(existingEntity);
            } else {
                pendingSave.add(incomingEntity);
            }
        }

        this.connectionRepository.bulkSave(pendingSave);

        if (publishEvent) {
            touchedSpaces.forEach(space -> eventPublisher.publishEvent(new ConnectionAddedEvent(this, space)));
        }
    }

    /*
     * Device
     */

    /**
     * Gets device.
     *
     * @param connectionId the connection id
     * @param deviceId the device id
     * @return the device
     * @throws NotFoundException in case of a device not found.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public TDevice getDeviceById(String connectionId, String deviceId) {
        var device = findDeviceByConnectionAndId(connectionId, deviceId);

        if (device == null) {
            throw new NotFoundException(TextUtils.decode("").formatted(connectionId, deviceId));
        }

        return device;
    }

    /**
     * Gets device by connection ID and device name.
     *
     * @param connectionId connection ID
     * @param deviceName device name
     * @return the device with given device name in given connection
     * @throws NotFoundException
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public TDevice getDeviceByName(String connectionId, String deviceName) {
        var device = findDeviceByName(connectionId, deviceName);

        if (device == null) {
            throw new NotFoundException(TextUtils.decode("").formatted(connectionId, deviceName));
        }

        return device;
    }

    /**
     * Gets nullable device.
     *
     * @param connectionId the connection id
     * @param deviceId the device id
     * @return the device
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public TDevice findDeviceByConnectionAndId(String connectionId, String deviceId) {
        return this.deviceRepository.findOneByConnectionIdAndId(connectionId, deviceId);
    }

    /**
     * Gets nullable device by device name.
     *
     * @param connectionId the connection id
     * @param deviceName the device name
     * @return the nullable device
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public TDevice findDeviceByName(String connectionId, String deviceName) {
        return this.deviceRepository.findOneByConnectionIdAndName(connectionId, deviceName);
    }

    /**
     * Gets collection of devices by their IDs.
     * @param deviceIds Id list
     * @return Collection of devices
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Collection<TDevice> findDevicesByIds(List<String> deviceIds) {
        return deviceRepository.findAllById(deviceIds);
    }

    /**
     * Gets collection of devices by connection ID and device IDs.
     * @param connectionId Given connection ID
     * @param deviceIds Given device IDs
     * @return Collection of devices
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Collection<TDevice> findDevicesByConnectionAndIds(String connectionId, List<String> deviceIds) {
        return deviceRepository.findByConnectionIdAndIdIn(connectionId, deviceIds);
    }

    /**
     * Gets collection of devices by connection ID
     * @param connectionId Given connection ID
     * @return Collection of devices by given connection ID
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Collection<TDevice> findDevicesByConnectionId(String connectionId) {
        return deviceRepository.findByConnectionId(connectionId);
    }

    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Collection<TDevice> findDevicesByProjectId(String projectId) {
        return deviceRepository.findByProjectId(projectId);
    }

    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Collection<TDevice> findAllDevices() {
        return deviceRepository.findAll();
    }

    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public TDevice findDeviceById(String deviceId) {
        return this.deviceRepository.findById(deviceId).orElse(null);
    }

    /**
     * Creates a device with given connection ID
     * @param connectionId Given connection ID
     * @param device Given device object
     * @param ignoreProtocolSpecificDeviceCreation Publishes a connection event when true
     * @return Created device
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_CONNECTION_ITEM')")
    public TDevice createDevice(String connectionId, TDevice device, Boolean ignoreProtocolSpecificDeviceCreation) {
        device.setConnection(this.getConnectionById(connectionId));

        return saveDevice(device, ignoreProtocolSpecificDeviceCreation);
    }

    /**
     * Updates an existing device with given fields.
     * @param connectionId The ID of the connection which the device assigned to
     * @param deviceId The ID of the device which is about to be updated.
     * @param device The object which contains new values for fields.
     */
    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_CONNECTION_ITEM')")
    public void updateExistingDevice(String connectionId, String deviceId, TDevice device, Boolean ignoreProtocolSpecificDeviceCreationAndUpdate) {
        TDevice oldDevice = this.getDeviceById(connectionId, deviceId);

        this.applyDeviceUpdate(device, oldDevice, ignoreProtocolSpecificDeviceCreationAndUpdate);
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_CONNECTION_ITEM') and hasAuthority('UPDATE_CONNECTION_ITEM')")
    public void upsertDevice(TDevice device, boolean ignoreProtocolSpecificDeviceCreationAndUpdate) {
        fillDeviceConnection(device);

        TDevice existingDevice = null;

        if (device.getId() != null) {
            existingDevice = findDeviceByConnectionAndId(device.getConnectionId(), device.getId());
        } else {
            existingDevice = findDeviceByName(device.getConnectionId(), device.getName());
        }

        if (existingDevice != null) {
            applyDeviceUpdate(device, existingDevice, ignoreProtocolSpecificDeviceCreationAndUpdate);
        } else {
            saveDevice(device, ignoreProtocolSpecificDeviceCreationAndUpdate);
        }
    }

    /**
     * Used in bulk device creation.
     * @param devices Collection of device objects
     * @param publishEvent Publishes a connection event for each touched connection when true
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_CONNECTION_ITEM') and hasAuthority('UPDATE_CONNECTION_ITEM')")
    public void upsertDevices(Collection<TDevice> devices, boolean publishEvent) {
        devices.forEach(this::fillDeviceConnection);

        Set<String> ids = devices.stream().map(TDevice::getId).filter(Objects::nonNull).collect(Collectors.toSet());
        Set<TDevice> existingDevices = new HashSet<>(this.deviceRepository.findAllById(ids));

        Map<String, Set<String>> nameMapGroupedByConnection = devices.stream()
                .collect(Collectors.groupingBy(TDevice::getConnectionId,
                        Collectors.mapping(TDevice::getName, Collectors.toSet())));

        nameMapGroupedByConnection.entrySet().stream()
                .flatMap(namesOfConnection -> deviceRepository.findByConnectionIdAndNameIn(namesOfConnection.getKey(), namesOfConnection.getValue()).stream())
                .forEach(existingDevices::add);

        Map<String, TDevice> byId = existingDevices.stream().collect(Collectors.toMap(TDevice::getId, Function.identity()));
        Map<ImmutablePair<String, String>, TDevice> byConnectionAndName = existingDevices.stream().collect(Collectors.toMap((t) -> ImmutablePair.of(t.getConnectionId(), t.getName()), Function.identity()));

        List<TDevice> pendingSave = new ArrayList<>();
        Set<TConnection> touchedSpaces = new HashSet<>();

        for (TDevice incomingEntity : devices) {
            TDevice existingEntity = null;

            if (incomingEntity.getId() != null) {
                existingEntity = byId.get(incomingEntity.getId());
            } else if (TextUtils.hasText(incomingEntity.getName())) {
                existingEntity = byConnectionAndName.get(ImmutablePair.of(incomingEntity.getConnectionId(), incomingEntity.getName()));
            }

            if (existingEntity != null) {
                fillDeviceConnection(incomingEntity);
                modelUpdater.copyForUpdate(incomingEntity, existingEntity, deviceUpdateExcludes);
                afterDeviceSave(incomingEntity);
                pendingSave.add(existingEntity);

                touchedSpaces.add(existingEntity.getConnection());
            } else {
                pendingSave.add(incomingEntity);

                touchedSpaces.add(incomingEntity.getConnection());
            }
        }

        this.deviceRepository.bulkSave(pendingSave);

        if (publishEvent) {
            touchedSpaces.forEach(space -> eventPublisher.publishEvent(new ConnectionAddedEvent(this, space)));
        }
    }

    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Map<String, TDevice> findDeviceMapByName(String connectionId, Set<String> deviceNames) {
        return deviceRepository.findByConnectionIdAndNameIn(connectionId, deviceNames)
                .stream().collect(Collectors.toMap(TDevice::getName, Function.identity()));
    }

    /*
     * Frame
     */

    /**
     * Creates a frame in a device and connection
     * @param connectionId The ID of the connection which the device assigned to
     * @param deviceId The ID of the device which is about to be assigned to a frame
     * @param frame Given frame object
     * @param ignoreProtocolSpecificVariableCreation Publishes a connection event when true
     * @return Created frame
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_CONNECTION_ITEM')")
    public TFrame createFrame(String connectionId, String deviceId, TFrame frame, Boolean ignoreProtocolSpecificVariableCreation) {
        var device = this.getDeviceById(connectionId, deviceId);

        frame.setDevice(device);

        return this.saveFrame(frame, ignoreProtocolSpecificVariableCreation);
    }

    /**
     * Gets frame.
     *
     * @param connectionId the connection id
     * @param deviceId the device id
     * @param frameId the frame id
     * @return the frame
     * @throws NotFoundException in case of a frame not found.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public TFrame getFrame(String connectionId, String deviceId, String frameId) {
        var frame = findFrameByConnectionDeviceAndId(connectionId, deviceId, frameId);

        if (frame == null) {
            throw new NotFoundException(TextUtils.decode("").formatted(connectionId, deviceId, frameId));
        }

        return frame;
    }

    /**
     * Gets frame by its ID.
     * @param frameId the frame id
     * @return the frame
     * @throws NotFoundException in case of a frame not found.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public TFrame getFrameById(String frameId) {
        var frame = findFrameById(frameId);

        if (frame == null) {
            throw new NotFoundException(TextUtils.decode("").formatted(frameId));
        }

        return frame;
    }

    /**
     * Gets frame by device ID and frame name.
     * @param connectionId Connection ID.
     * @param deviceId Device ID, which the frame is assigned to.
     * @param frameName Frame name.
     * @return Found frame.
     * @throws NotFoundException in case of a frame not found.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public TFrame getFrameByName(String connectionId, String deviceId, String frameName) {
        var frame = findFrameByName(connectionId, deviceId, frameName);

        if (frame == null) {
            throw new NotFoundException(TextUtils.decode("").formatted(connectionId, deviceId, frameName));
        }

        return frame;
    }

    /**
     * Gets nullable frame object.
     *
     * @param connectionId the connection id
     * @param deviceId the device id
     * @param frameId the frame id
     * @return the frame
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public TFrame findFrameByConnectionDeviceAndId(String connectionId, String deviceId, String frameId) {
        return this.frameRepository.findOneByConnectionIdAndDeviceIdAndId(connectionId, deviceId, frameId).orElse(null);
    }

    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public TFrame findFrameById(String frameId) {
        return this.frameRepository.findById(frameId).orElse(null);
    }

    /**
     * Gets nullable frame by frame name.
     * @param connectionId Connection ID of the frame
     * @param deviceId Device ID of the frame
     * @param frameName Given frame name
     * @return the nullable frame
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public TFrame findFrameByName(String connectionId, String deviceId, String frameName) {
        return this.frameRepository.findOneByConnectionIdAndDeviceIdAndName(connectionId, deviceId, frameName).orElse(null);
    }

    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Map<String, TFrame> findFrameMapByName(String deviceId, Set<String> frameNames) {
        return frameRepository.findByDeviceIdAndNameIn(deviceId, frameNames)
                .stream().collect(Collectors.toMap(TFrame::getName, Function.identity()));
    }


    /**
     * Gets collection of frames by collection of frame IDs.
     * @param frameIds Collection of frame IDs
     * @return Collection of frames
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Collection<TFrame> findFramesByIds(List<String> frameIds) {
        return this.frameRepository.findAllById(frameIds);
    }

    /**
     * Gets collection of frames by connection ID, device ID and frame IDs.
     * @param connectionId Given connection ID
     * @param deviceId Given device ID
     * @param frameIds Given frame IDs
     * @return Collection of frames
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Collection<TFrame> findFramesByConnectionDeviceAndIds(String connectionId, String deviceId, List<String> frameIds) {
        return this.frameRepository.findByConnectionIdAndDeviceIdAndIdIn(connectionId, deviceId, frameIds);
    }

    /**
     * Gets collection of frames by connection ID and device ID of the frames
     * @param connectionId Given connection ID
     * @param deviceId Given device ID
     * @return Collection of frames by connection and device IDs
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Collection<TFrame> findFramesByConnectionAndDevice(String connectionId, String deviceId) {
        return frameRepository.findByConnectionIdAndDeviceId(connectionId, deviceId);
    }

    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Collection<TFrame> findFramesByProjectId(String projectId) {
        return frameRepository.findByProjectId(projectId);
    }

    /**
     * Updates an existing frame.
     * @param connectionId Connection ID of the frame
     * @param deviceId Device ID of the frame
     * @param frameId Frame ID of the frame which is about to be updated
     * @param frame Input frame object which contains the updated values
     * @param ignoreProtocolSpecificFrameUpdate Publishes a connection event when true
     */
    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_CONNECTION_ITEM')")
    public void updateFrame(String connectionId, String deviceId, String frameId, TFrame frame, Boolean ignoreProtocolSpecificFrameUpdate) {
        TFrame oldFrame = this.getFrame(connectionId, deviceId, frameId);

        this.applyFrameUpdate(frame, oldFrame, ignoreProtocolSpecificFrameUpdate);
    }

    /**
     * Looks up an existing frame by the ID of the given frame, or by its name when it has no ID.
     * It updates the frame if it already exists, else it saves it.
     * @param frame Given frame
     * @param ignoreProtocolSpecificFrameUpdateAndSave Publishes a connection event when true
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_CONNECTION_ITEM') and hasAuthority('UPDATE_CONNECTION_ITEM')")
    public void upsertFrame(TFrame frame, boolean ignoreProtocolSpecificFrameUpdateAndSave) {
        fillFrameDevice(frame);

        TFrame existingFrame = null;

        if (frame.getId() != null) {
            existingFrame = findFrameByConnectionDeviceAndId(frame.getDevice().getConnectionId(), frame.getDeviceId(), frame.getId());
        } else {
            existingFrame = findFrameByName(frame.getDevice().getConnectionId(), frame.getDeviceId(), frame.getName());
        }

        if (existingFrame != null) {
            applyFrameUpdate(frame, existingFrame, ignoreProtocolSpecificFrameUpdateAndSave);
        } else {
            saveFrame(frame, ignoreProtocolSpecificFrameUpdateAndSave);
        }
    }

    protected void afterFrameSave(TFrame frame){
        // Hook for subclasses; does nothing by default.
    }

    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Collection<TFrame> findAllFrames() {
        return this.frameRepository.findAll();
    }

    /**
     * Used in bulk frame creation.
     * @param frames Collection of frame objects
     * @param ignoreProtocolSpecificDeviceCreation Publishes a connection event for each touched connection when true
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_CONNECTION_ITEM') and hasAuthority('UPDATE_CONNECTION_ITEM')")
    public void upsertFrames(Collection<TFrame> frames, boolean ignoreProtocolSpecificDeviceCreation) {
        frames.forEach(this::fillFrameDevice);

        Set<String> ids = frames.stream().map(TFrame::getId).filter(Objects::nonNull).collect(Collectors.toSet());
        Set<TFrame> existingFrames = new HashSet<>(this.frameRepository.findAllById(ids));

        Map<String, Set<String>> nameMapGroupedByProject = frames.stream()
                .collect(Collectors.groupingBy(TFrame::getDeviceId,
                        Collectors.mapping(TFrame::getName, Collectors.toSet())));

        nameMapGroupedByProject.entrySet().stream()
                .flatMap(authorityCodeMapGroupedBySpace -> frameRepository.findByDeviceIdAndNameIn(authorityCodeMapGroupedBySpace.getKey(), authorityCodeMapGroupedBySpace.getValue()).stream())
                .forEach(existingFrames::add);

        Map<String, TFrame> byId = existingFrames.stream().collect(Collectors.toMap(TFrame::getId, Function.identity()));
        Map<ImmutablePair<String, String>, TFrame> byDeviceAndName = existingFrames.stream().collect(Collectors.toMap((t) -> ImmutablePair.of(t.getDeviceId(), t.getName()), Function.identity()));

        List<TFrame> pendingSave = new ArrayList<>();
        Set<TConnection> touchedSpaces = new HashSet<>();

        for (TFrame incomingEntity : frames) {
            TFrame existingEntity = null;

            if (incomingEntity.getId() != null) {
                existingEntity = byId.get(incomingEntity.getId());
            } else if (TextUtils.hasText(incomingEntity.getName())) {
                existingEntity = byDeviceAndName.get(ImmutablePair.of(incomingEntity.getDeviceId(), incomingEntity.getName()));
            }

            if (existingEntity != null) {
                fillFrameDevice(incomingEntity);
                modelUpdater.copyForUpdate(incomingEntity, existingEntity, frameUpdateExcludes);
                afterFrameSave(incomingEntity);
                pendingSave.add(existingEntity);

                touchedSpaces.add(existingEntity.getDevice().getConnection());
            } else {
                pendingSave.add(incomingEntity);

                touchedSpaces.add(incomingEntity.getDevice().getConnection());
            }
        }

        this.frameRepository.bulkSave(pendingSave);

        if (ignoreProtocolSpecificDeviceCreation) {
            touchedSpaces.forEach(space -> {
                eventPublisher.publishEvent(new ConnectionAddedEvent(this, space));
            });
        }
    }

    /*
     * Delete section
     */

    /**
     * Deletes connection collection by their IDs.
     * @param connectionIds Connection ID collection.
     */
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_CONNECTION_ITEM')")
    public void deleteConnectionsByIds(List<String> connectionIds) {
        if (connectionIds == null || connectionIds.isEmpty()) return;

        var connections = findConnectionsById(connectionIds);
        if (connections.isEmpty()) return;

        var devices = deviceRepository.findByConnectionIdIn(connectionIds);
        if (!devices.isEmpty()) {
            List<String> deviceIds = devices.stream().map(TDevice::getId).collect(Collectors.toList());

            deleteDevicesByIds(deviceIds);
        }

        this.connectionRepository.deleteAll(connections);

        connections.forEach(connection -> {
            eventPublisher.publishEvent(new ConnectionRemovedEvent(this, connection));
        });
    }

    /**
     * Deletes connections by project ID.
     * @param projectId Given project ID
     */
    @Override
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_CONNECTION_ITEM')")
    public void deleteByProjectId(String projectId) {
        if (projectId == null) return;

        var connections = this.connectionRepository.findByProjectId(projectId);
        if (connections.isEmpty()) return;

        List<String> connectionIds = connections.stream().map(TConnection::getId).collect(Collectors.toList());

        deleteConnectionsByIds(connectionIds);
    }

    /**
     * Deletes connection by ID.
     * @param connectionId Given connection ID.
     */
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_CONNECTION_ITEM')")
    public void deleteConnection(String connectionId) {
        TConnection connection = findConnectionById(connectionId);
        if (connection == null) return;

        Collection<TDevice> devices = findDevicesByConnectionId(connectionId);

        if (devices != null && !devices.isEmpty()) {
            List<String> deviceIds = devices.stream().map(TDevice::getId).collect(Collectors.toList());
            deleteDevicesByIds(deviceIds);
        }

        this.connectionRepository.delete(connection);

        eventPublisher.publishEvent(new ConnectionRemovedEvent(this, connection));
    }

    /**
     * Deletes devices by their IDs.
     * @param deviceIds Given device ID collection.
     */
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_CONNECTION_ITEM')")
    public void deleteDevicesByIds(List<String> deviceIds) {
        if (deviceIds == null || deviceIds.isEmpty()) return;

        Collection<TDevice> devices = findDevicesByIds(deviceIds);
        if (devices.isEmpty()) return;

        var frames = frameRepository.findByDeviceIdIn(deviceIds);
        if (!frames.isEmpty()) {
            List<String> frameIds = frames.stream().map(TFrame::getId).collect(Collectors.toList());

            var variables = variableRepository.findByFrameIdIn(frameIds);
            if (!variables.isEmpty()) {
                this.variableRepository.deleteAll(variables);
            }

            this.frameRepository.deleteAll(frames);
        }

        this.deviceRepository.deleteAll(devices);

        devices.stream().map(TDevice::getConnection).filter(Objects::nonNull)
                .distinct()
                .forEach(connection -> {
                    eventPublisher.publishEvent(new ConnectionAddedEvent(this, connection));
                });
    }

    /**
     * Deletes a device together with its frames and their variables.
     * @param connectionId Given connection ID.
     * @param deviceId Given device ID.
     */
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_CONNECTION_ITEM')")
    public void deleteDevice(String connectionId, String deviceId) {
        TDevice device = deviceRepository.findOneByConnectionIdAndId(connectionId, deviceId);
        if (device == null) return;

        Collection<TFrame> frames = frameRepository.findByConnectionIdAndDeviceId(connectionId, deviceId);
        if (frames != null && !frames.isEmpty()) {
            List<String> frameIds = frames.stream().map(TFrame::getId).collect(Collectors.toList());

            var variables = variableRepository.findByFrameIdIn(frameIds);
            if (!variables.isEmpty()) {
                this.variableRepository.deleteAll(variables);
            }

            this.frameRepository.deleteAll(frames);
        }

        this.deviceRepository.delete(device);

        eventPublisher.publishEvent(new ConnectionAddedEvent(this, device.getConnection()));
    }

    /**
     * Deletes devices by their IDs within a connection.
     * @param connectionId Given connection ID.
     * @param deviceIds Given device IDs
     */
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_CONNECTION_ITEM')")
    public void deleteDevicesByConnectionAndIds(String connectionId, List<String> deviceIds) {
        Collection<TDevice> devices = findDevicesByConnectionAndIds(connectionId, deviceIds);
        if (devices == null || devices.isEmpty()) return;

        List<String> ids = devices.stream().map(TDevice::getId).collect(Collectors.toList());

        deleteDevicesByIds(ids);
    }

    /**
     * Deletes frames by their IDs.
     * @param frameIds Given frame IDs.
     */
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_CONNECTION_ITEM')")
    public void deleteFramesByIds(List<String> frameIds) {
        Collection<TFrame> frames = findFramesByIds(frameIds);
        if (frames.isEmpty()) return;

        var variables = variableRepository.findByFrameIdIn(frameIds);
        if (!variables.isEmpty()) {
            this.variableRepository.deleteAll(variables);
        }

        this.frameRepository.deleteAll(frames);

        frames.stream().map(TFrame::getDevice)
                .distinct()
                .map(TDevice::getConnection)
                .filter(Objects::nonNull)
                .distinct()
                .forEach(connection -> {
                    eventPublisher.publishEvent(new ConnectionAddedEvent(this, connection));
                });
    }

    /**
     * Deletes frames by their IDs.
     * @param connectionId Given connection ID.
     * @param deviceId Given device ID.
     * @param frameIds Given frame IDs.
     */
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_CONNECTION_ITEM')")
    public void deleteFrames(String connectionId, String deviceId, List<String> frameIds) {
        Collection<TFrame> frames = findFramesByConnectionDeviceAndIds(connectionId, deviceId, frameIds);

        if (frames.isEmpty()) return;

        List<String> foundFrameIds = frames.stream().map(TFrame::getId).collect(Collectors.toList());

        var variables = variableRepository.findByFrameIdIn(foundFrameIds);
        if (!variables.isEmpty()) {
            this.variableRepository.deleteAll(variables);
        }

        this.frameRepository.deleteAll(frames);

        frames.stream().map(TFrame::getDevice)
                .distinct()
                .map(TDevice::getConnection)
                .filter(Objects::nonNull)
                .distinct()
                .forEach(connection -> {
                    eventPublisher.publishEvent(new ConnectionAddedEvent(this, connection));
                });
    }

    /**
     * Deletes a frame.
     * @param connectionId Given connection ID.
     * @param deviceId Given device ID.
     * @param frameId Given frame ID.
     */
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_CONNECTION_ITEM')")
    public void deleteFrame(String connectionId, String deviceId, String frameId) {
        TFrame frame = frameRepository.findOneByConnectionIdAndDeviceIdAndId(connectionId, deviceId, frameId).orElse(null);
        if (frame == null) return;

        var variables = variableRepository.findByFrameId(frameId);
        if (!variables.isEmpty()) {
            this.variableRepository.deleteAll(variables);
        }

        this.frameRepository.delete(frame);

        eventPublisher.publishEvent(new ConnectionAddedEvent(this, frame.getDevice().getConnection()));
    }

    @Override
    public int getOrder() {
        return 0x190;
    }

    /**
     * Returns the connections with the given IDs.
     *
     * @param ids Connection IDs
     * @return Connection collection
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public List<TConnection> findConnectionsInAllSpaces(List<String> ids) {
        return connectionRepository.findAllInAllSpaces(ids);
    }

    /**
     * Gets a connection within the given IDs.
     *
     * @param ids Connection IDs.
     * @return Connection collection
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public List<TConnection> findConnectionsById(List<String> ids) {
        return connectionRepository.findAllById(ids);
    }

    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public Collection<TConnection> findConnectionsByProjectId(String projectId){
        return connectionRepository.findByProjectId(projectId);
    }

    /**
     * Gets connection with details.
     *
     * @param connectionId Given connection ID value.
     * @return Returns a hydrated connection object, or null if not found.
     */
    @PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
    public TConnection findConnectionWithDetails(String connectionId) {
        return connectionRepository.findById(connectionId)
                .map(connection -> {

                    List<TDevice> devices = deviceRepository.findByConnectionId(connectionId);
                    if (devices.isEmpty()) {
                        connection.setDevices(new HashSet<>());
                        return connection;
                    }

                    List<String> deviceIds = devices.stream()
                            .map(TDevice::getId)
                            .collect(Collectors.toList());

                    List<TFrame> frames = frameRepository.findByDeviceIdIn(deviceIds);
                    if (frames.isEmpty()) {
                        devices.forEach(device -> device.setFrames(new HashSet<>()));
                        connection.setDevices(new HashSet<>(devices));
                        return connection;
                    }

                    List<String> frameIds = frames.stream()
                            .map(TFrame::getId)
                            .collect(Collectors.toList());

                    attachVariablesToFrames(frameIds, frames);

                    Map<String, List<TFrame>> framesByDeviceId = frames.stream()
                            .collect(Collectors.groupingBy(TFrame::getDeviceId));

                    for (TDevice device : devices) {
                        List<TFrame> deviceFrames =
                                framesByDeviceId.getOrDefault(device.getId(), Collections.emptyList());
                        device.setFrames(new HashSet<>(deviceFrames));
                    }

                    connection.setDevices(new HashSet<>(devices));
                    return connection;
                })
                .orElse(null);
    }

    /**
     * Attaches the variables of the given frame IDs to the matching frames.
     */

    protected void attachVariablesToFrames(List<String> frameIds, List<TFrame> frames) {
        Map<String, TFrame> frameById = frames.stream()
                .collect(Collectors.toMap(TFrame::getId, Function.identity()));

        if (frameIds.isEmpty()) return;

        Map<String, List<TVariable>> varsByFrame = this.variableRepository.findByFrameIdIn(frameIds)
                .stream()
                .collect(Collectors.groupingBy(v -> v.getFrame().getId()));

        // a frame without variables gets an empty set, as a device without frames does
        frames.forEach(frame -> frame.setVariables(new HashSet<>()));
        for (Map.Entry<String, List<TVariable>> entry : varsByFrame.entrySet()) {
            String frameId = entry.getKey();
            List<TVariable> vars = entry.getValue();

            TFrame frame = frameById.get(frameId);
            if (frame != null) {
                frame.setVariables(new HashSet<>(vars));
            }
        }
    }

    private TConnection persistConnection(TConnection connection) {
        prepareConnection(connection);

        return this.connectionRepository.save(connection);
    }

    public void prepareConnection(TConnection connection) {
        fillConnectionProject(connection);
        notifyConnectionChanged(connection);
    }

    public void prepareDevice(TDevice device) {
        fillDeviceConnection(device);
        afterDeviceSave(device);
    }

    public void prepareFrame(TFrame frame) {
        fillFrameDevice(frame);
        afterFrameSave(frame);
    }

    /**
     * Applies incoming changes onto an existing connection.
     */
    private void applyConnectionUpdate(
            TConnection newValues,
            TConnection existing,
            boolean ignoreProtocolSpecificConnectionCreationAndUpdate
    ) {
        fillConnectionProject(newValues);
        ensureSameProtocol(existing, newValues);

        modelUpdater.copyForUpdate(newValues, existing, connectionUpdateExcludes);
        notifyConnectionChanged(existing);

        if (ignoreProtocolSpecificConnectionCreationAndUpdate) {
            eventPublisher.publishEvent(new ConnectionAddedEvent(this, existing));
        }
    }

    /**
     * Applies incoming changes onto an existing device.
     * @throws MismatchException in case the project of the device's connection changes.
     */
    private void applyDeviceUpdate(
            TDevice newValues,
            TDevice existing,
            boolean ignoreProtocolSpecificDeviceUpdate
    ) {
        fillDeviceConnection(newValues);

        if (!newValues.getConnection().getProjectId().equals(existing.getConnection().getProjectId())) {
            throw new MismatchException(TextUtils.decode(""));
        }

        modelUpdater.copyForUpdate(newValues, existing, deviceUpdateExcludes);
        afterDeviceSave(existing);

        if (ignoreProtocolSpecificDeviceUpdate) {
            eventPublisher.publishEvent(new ConnectionAddedEvent(this, existing.getConnection()));
        }
    }

    /**
     * Applies incoming changes onto an existing frame.
     * @throws MismatchException in case the project of the frame changes.
     */
    private void applyFrameUpdate(
            TFrame newValues,
            TFrame existing,
            boolean ignoreProtocolSpecificFrameUpdate
    ) {
        fillFrameDevice(newValues);

        if (!newValues.getDevice().getConnection().getProject().getId()
                .equals(existing.getDevice().getConnection().getProject().getId())) {
            throw new MismatchException(TextUtils.decode(""));
        }

        modelUpdater.copyForUpdate(newValues, existing, frameUpdateExcludes);

        afterFrameSave(existing);

        if (ignoreProtocolSpecificFrameUpdate) {
            eventPublisher.publishEvent(new ConnectionAddedEvent(this, existing.getDevice().getConnection()));
        }
    }

    private TFrame saveFrame(
            TFrame frame,
            boolean ignoreProtocolSpecificFrameUpdateAndSave
    ) {
        prepareFrame(frame);

        TFrame saved = frameRepository.save(frame);

        if (ignoreProtocolSpecificFrameUpdateAndSave) {
            TConnection connection = frame.getDevice().getConnection();
            eventPublisher.publishEvent(new ConnectionAddedEvent(this, connection));
        }

        return saved;
    }

    private TDevice saveDevice(
            TDevice device,
            boolean ignoreProtocolSpecificDeviceCreation
    ) {
        prepareDevice(device);

        TDevice saved = deviceRepository.save(device);

        if (ignoreProtocolSpecificDeviceCreation) {
            eventPublisher.publishEvent(new ConnectionAddedEvent(this, device.getConnection()));
        }

        return saved;
    }

    /**
     * Ensures the protocol of a connection is not changed.
     * @param newValues New values of the connection object.
     * @param previousState Currently persisted connection.
     * @throws MismatchException in case of a protocol mismatch.
     */
    public void ensureSameProtocol(TConnection previousState, TConnection newValues) {
        if (!newValues.getProtocol().equals(previousState.getProtocol())) {
            throw new MismatchException(TextUtils.decode(""));
        }
    }

    /**
     * Fills in the project of the connection from its project ID when missing.
     * @param connection Given connection
     */
    protected void fillConnectionProject(TConnection connection) {
        if (connection.getProject() == null) {
            connection.setProject(projectService.getProjectById(connection.getProjectId()));
        }
    }

    /**
     * Fills in the connection of the device from its connection ID when missing.
     * @param device The device object which will be persisted.
     */
    protected void fillDeviceConnection(TDevice device) {
        if (device.getConnection() == null && device.getConnectionId() != null) {
            TConnection connection = this.getConnectionById(device.getConnectionId());

            device.setConnection(connection);
        }
    }

    /**
     * Fills in the device of the frame from its device ID when missing.
     * @param frame The frame whose device is filled in.
     */
    protected void fillFrameDevice(TFrame frame) {
        if (frame.getDevice() == null && frame.getDeviceId() != null){
            TDevice device = this.findDeviceById(frame.getDeviceId());

            frame.setDevice(device);
        }
    }

    protected void notifyConnectionChanged(TConnection connection) {
        connectionCache.validatePortUnique(connection);
    }

    protected void afterDeviceSave(TDevice device) {
        // Hook for subclasses; does nothing by default.
    }
}
