/*
 * Generic per-protocol device service that hands every lookup, create, update and delete to the
 * protocol's connection service. Subclasses bind the four type parameters to one protocol's
 * connection, device, frame and variable types and pass that protocol's collaborators to the
 * constructor. The class-level read-only transaction covers the lookups. The write methods switch
 * to a read-write transaction so the connection service's changes are committed. The frame service
 * reaches the same connection service through getConnectionService, so devices and frames share
 * one delegate.
 */
package com.garritia.mono.communication.base.services;

import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.base.model.Device;
import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.repositories.DeviceRepository;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.shared.model.ModelUpdater;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.transaction.annotation.Transactional;

/**
 * Device operations of one protocol; the work is done by the protocol's connection service.
 */
@Transactional(readOnly = true)
public abstract class AbstractDeviceService<TConnection extends Connection<TDevice>, TDevice extends Device<TConnection, TFrame>, TFrame extends Frame<TDevice, TVariable>, TVariable extends Variable<TFrame, TDevice, TConnection>> {

    protected final DeviceRepository<TDevice> deviceRepository;
    protected final ModelUpdater modelUpdater;
    /**
     * Every operation below goes through this object. AbstractFrameService gets it through
     * getConnectionService instead of holding its own.
     */
    protected final AbstractConnectionService<TConnection, TDevice, TFrame, TVariable> connectionService;
    protected final AbstractFrameService<TConnection, TDevice, TFrame, TVariable> frameService;
    protected final ApplicationEventPublisher eventPublisher;

    /**
     * This constructor takes a frame service, and the frame service's constructor takes a device
     * service. So both cannot be built with plain constructor calls, and one of them must be
     * handed a reference before its target exists.
     */
    protected AbstractDeviceService(DeviceRepository<TDevice> deviceRepository, ModelUpdater modelUpdater,
                                    AbstractConnectionService<TConnection, TDevice, TFrame, TVariable> connectionService,
                                    AbstractFrameService<TConnection, TDevice, TFrame, TVariable> frameService,
                                    ApplicationEventPublisher eventPublisher) {
        this.deviceRepository = deviceRepository;
        this.modelUpdater = modelUpdater;
        this.connectionService = connectionService;
        this.frameService = frameService;
        this.eventPublisher = eventPublisher;
    }

    public AbstractConnectionService<TConnection, TDevice, TFrame, TVariable> getConnectionService() {
        return connectionService;
    }

    public DeviceRepository<TDevice> getDeviceRepository() {
        return deviceRepository;
    }

    public TDevice findDevice(String connectionId, String deviceId) {
        return connectionService.findDeviceByConnectionAndId(connectionId, deviceId);
    }

    public List<TDevice> findDevices(String connectionId, List<String> deviceIds) {
        // The result is copied into a new ArrayList, so the caller always gets a mutable List
        // whatever collection the connection service returns.
        return new ArrayList<>(connectionService.findDevicesByConnectionAndIds(connectionId, deviceIds));
    }

    public Collection<TDevice> findByConnection(String connectionId) {
        return connectionService.findDevicesByConnectionId(connectionId);
    }

    /**
     * A null from the connection service becomes a NotFoundException carrying the id, so this
     * method never returns null. findDevice, by contrast, returns whatever the connection service
     * gives.
     */
    public TDevice getDeviceById(String deviceId) {
        TDevice device = connectionService.findDeviceById(deviceId);
        if (device == null) {
            throw new NotFoundException("Device not found with id of " + deviceId);
        }
        return device;
    }

    public Collection<TDevice> getDevices() {
        return connectionService.findAllDevices();
    }

    public Collection<TDevice> getDevicesByProject(String projectId) {
        return connectionService.findDevicesByProjectId(projectId);
    }

    @Transactional
    public TDevice createDevice(String connectionId, TDevice device) {
        // Create and update both pass true as the last argument. The frame service's createFrame
        // and updateFrame do the same.
        return connectionService.createDevice(connectionId, device, true);
    }

    @Transactional
    public void updateDevice(String connectionId, String deviceId, TDevice device) {
        connectionService.updateExistingDevice(connectionId, deviceId, device, true);
    }

    @Transactional
    public void deleteDevice(String connectionId, String deviceId) {
        connectionService.deleteDevice(connectionId, deviceId);
    }

    /**
     * The connection id is passed along with the ids here. deleteDevicesByIds below passes only
     * the ids.
     */
    @Transactional
    public void deleteDevices(String connectionId, List<String> deviceIds) {
        connectionService.deleteDevicesByConnectionAndIds(connectionId, deviceIds);
    }

    @Transactional
    public void deleteDevicesByIds(List<String> deviceIds) {
        connectionService.deleteDevicesByIds(deviceIds);
    }
}
