/*
 * Generic per-protocol frame service whose lookups and writes all go to the connection service,
 * which it reaches through the device service instead of holding directly. The class-level
 * read-only transaction covers the lookups, and the write methods take a read-write transaction.
 * The repository, updater and variable service are kept for subclasses and getters. The methods
 * shown use only the device service.
 */
package com.garritia.mono.communication.base.services;

import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.base.model.Device;
import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.repositories.FrameRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import java.util.Collection;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * Frame operations of one protocol; the work is done by the protocol's connection service.
 */
@Transactional(readOnly = true)
public abstract class AbstractFrameService<TConnection extends Connection<TDevice>, TDevice extends Device<TConnection, TFrame>, TFrame extends Frame<TDevice, TVariable>, TVariable extends Variable<TFrame, TDevice, TConnection>> {

    protected final FrameRepository<TFrame> frameRepository;
    protected final ModelUpdater modelUpdater;
    /**
     * The device service's constructor in turn takes a frame service. That circle means one of the
     * two must receive a reference before the other is fully built.
     */
    protected final AbstractDeviceService<TConnection, TDevice, TFrame, TVariable> deviceService;
    protected final AbstractVariableService<TConnection, TDevice, TFrame, TVariable> variableService;

    protected AbstractFrameService(FrameRepository<TFrame> frameRepository, ModelUpdater modelUpdater,
                                   AbstractDeviceService<TConnection, TDevice, TFrame, TVariable> deviceService,
                                   AbstractVariableService<TConnection, TDevice, TFrame, TVariable> variableService) {
        this.frameRepository = frameRepository;
        this.modelUpdater = modelUpdater;
        this.deviceService = deviceService;
        this.variableService = variableService;
    }

    public FrameRepository<TFrame> getFrameRepository() {
        return frameRepository;
    }

    /**
     * The connection service is fetched on every call instead of stored by the constructor. Frames
     * therefore always use the exact object the device service currently holds.
     */
    private AbstractConnectionService<TConnection, TDevice, TFrame, TVariable> connectionService() {
        return deviceService.getConnectionService();
    }

    public TFrame findFrame(String connectionId, String deviceId, String frameId) {
        return connectionService().findFrameByConnectionDeviceAndId(connectionId, deviceId, frameId);
    }

    public Collection<TFrame> findFrames(List<String> frameIds) {
        return connectionService().findFramesByIds(frameIds);
    }

    public Collection<TFrame> findByDevice(String connectionId, String deviceId) {
        return connectionService().findFramesByConnectionAndDevice(connectionId, deviceId);
    }

    /**
     * No null check is made here, unlike AbstractDeviceService.getDeviceById. What a missing frame
     * gives depends entirely on the connection service's getFrameById.
     */
    public TFrame getFrameById(String frameId) {
        return connectionService().getFrameById(frameId);
    }

    public Collection<TFrame> getFrames() {
        return connectionService().findAllFrames();
    }

    public Collection<TFrame> getFramesByProject(String projectId) {
        return connectionService().findFramesByProjectId(projectId);
    }

    @Transactional
    public TFrame createFrame(String connectionId, String deviceId, TFrame frame) {
        return connectionService().createFrame(connectionId, deviceId, frame, true);
    }

    @Transactional
    public void updateFrame(String connectionId, String deviceId, String frameId, TFrame frame) {
        connectionService().updateFrame(connectionId, deviceId, frameId, frame, true);
    }

    @Transactional
    public void deleteFrame(String connectionId, String deviceId, String frameId) {
        connectionService().deleteFrame(connectionId, deviceId, frameId);
    }

    /**
     * The ids are passed together with their connection and device. deleteFramesByIds below hands
     * over only the ids.
     */
    @Transactional
    public void deleteFrames(String connectionId, String deviceId, List<String> frameIds) {
        connectionService().deleteFrames(connectionId, deviceId, frameIds);
    }

    @Transactional
    public void deleteFramesByIds(List<String> frameIds) {
        connectionService().deleteFramesByIds(frameIds);
    }
}
