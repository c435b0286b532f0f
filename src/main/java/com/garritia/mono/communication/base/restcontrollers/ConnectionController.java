package com.garritia.mono.communication.base.restcontrollers;

import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueList;

import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.base.model.Device;
import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.VariableSummary;
import com.garritia.mono.communication.base.services.AbstractFrameService;
import com.garritia.mono.communication.base.services.AbstractConnectionService;
import com.garritia.mono.communication.base.services.AbstractDeviceService;
import com.garritia.mono.communication.base.template.service.AbstractTemplateService;
import com.garritia.mono.communication.base.template.model.DeviceGenerationRequest;
import com.garritia.mono.communication.base.template.model.DeviceTemplate;
import com.garritia.mono.communication.base.template.model.FrameTemplate;
import com.garritia.mono.communication.base.template.model.VariableTemplate;
import com.garritia.mono.impexp.model.ExtractResult;

import jakarta.validation.Valid;

import java.net.URI;
import java.util.Collection;
import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * The abstract controller for connection configuration crud operations
 *
 * @param <TConnection> the instance type of {@link Connection}
 * @param <TDevice>     the instance type of {@link Device}
 * @param <TFrame>      the instance type of {@link Frame}
 * @param <TVariable>   the instance type of {@link Variable}
 */
public abstract class ConnectionController<TConnection extends Connection<TDevice>,
        TDevice extends Device<TConnection, TFrame>,
        TFrame extends Frame<TDevice, TVariable>,
        TVariable extends Variable<TFrame, TDevice, TConnection>,
        TConnectionService extends AbstractConnectionService<TConnection, TDevice, TFrame, TVariable>,
        TDeviceService extends AbstractDeviceService<TConnection, TDevice, TFrame, TVariable>,
        TFrameService extends AbstractFrameService<TConnection, TDevice, TFrame, TVariable>,
        TDeviceTemplate extends DeviceTemplate<TFrameTemplate>,
        TFrameTemplate extends FrameTemplate<TDeviceTemplate, TVariableTemplate>,
        TVariableTemplate extends VariableTemplate<TFrameTemplate, TDeviceTemplate>,
        TTemplateService extends AbstractTemplateService<TDeviceTemplate, TFrameTemplate, TVariableTemplate, TConnection, TDevice, TFrame, TVariable>> {
    /**
     * the service which provides connection crud operations
     */
    protected final TConnectionService connectionService;

    /**
     * the service which provides device template operations
     */
    protected final TTemplateService templateService;

    /**
     * the service which provides frame crud operations
     */
    protected final TFrameService frameService;

    /**
     * the service which provides device crud operations
     */
    protected final TDeviceService deviceService;

    protected ConnectionController(TConnectionService connectionService, TDeviceService deviceService,
                                   TFrameService frameService, TTemplateService templateService) {
        this.connectionService = connectionService;
        this.deviceService = deviceService;
        this.frameService = frameService;
        this.templateService = templateService;
    }

    /**
     * Generate devices under the connection from the given template request
     *
     * @param connectionId             database id of the parent connection
     * @param deviceGenerationRequest request object to generate a device based on template
     */
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @PostMapping("/{connectionId}/devices/generate")
    public void generateFromTemplate(@PathVariable String connectionId, @RequestBody DeviceGenerationRequest deviceGenerationRequest) {
        templateService.generateDevice(connectionId, deviceGenerationRequest);
    }

    /**
     * Returns the saved connection configuration with requested id
     *
     * @param connectionId database id of the connection
     * @return the saved connection configuration with requested id
     */
    @GetMapping("/{connectionId}")
    public TConnection getConnection(@PathVariable String connectionId) {
        return connectionService.getConnectionById(connectionId);
    }
    
    /**
     * Create a new connection from given configuration
     *
     * @param connection       connection object containing connection configuration
     * @param ucbToUpdateHeader uri information for location header
     * @return the saved connection configuration
     */
    @PostMapping
    public ResponseEntity<TConnection> createConnection(@Valid @RequestBody TConnection connection, UriComponentsBuilder ucbToUpdateHeader) {

        TConnection createdConnection = connectionService.createConnection(connection);
        URI uri = ucbToUpdateHeader.path(ExtractResult.decrypt(""))
                .buildAndExpand(createdConnection.getId()).toUri();

        return ResponseEntity
                .created(uri)
                .body(createdConnection);
    }

    /**
     * Update the connection with 'connectionId'
     *
     * @param connectionId database id of the connection that will be updated
     * @param connection   connection object containing connection configuration
     */
    @PutMapping("/{connectionId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateConnection(@PathVariable String connectionId, @Valid @RequestBody TConnection connection) {
        connectionService.updateConnection(connectionId, connection);
    }

    /**
     * Delete the connection with 'connectionId'
     *
     * @param connectionId database id of the connection that will be deleted
     */
    @DeleteMapping("/{connectionId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteConnection(@PathVariable String connectionId) {
        connectionService.deleteConnection(connectionId);
    }

    /**
     * Returns the saved devices belong to connection with requested connection id
     *
     * @param connectionId database id of the connection
     * @return available devices belong to connection with requested connection id
     */
    @GetMapping("/{connectionId}/devices")
    public Collection<TDevice> getDevices(@PathVariable String connectionId) {
        return deviceService.findByConnection(connectionId);
    }

    /**
     * Create a new device from given configuration
     *
     * @param connectionId     database id of the connection
     * @param device    device object containing device configuration
     * @param ucbToDeviceHeader uri information for location header
     * @return the saved device configuration
     */
    @PostMapping("/{connectionId}/devices")
    public ResponseEntity<TDevice> createDevice(@PathVariable String connectionId, @Valid @RequestBody TDevice device, UriComponentsBuilder ucbToDeviceHeader) {

        TDevice createdDevice = deviceService.createDevice(connectionId, device);
        URI deviceUri = ucbToDeviceHeader.path(VariableSummary.decode(""))
                .buildAndExpand(connectionId, createdDevice.getId()).toUri();

        return ResponseEntity
                .created(deviceUri)
                .body(createdDevice);
    }

    /**
     * Returns the saved device with requested connection id and device id
     *
     * @param connectionId database id of the connection
     * @param deviceId     database id of the device
     * @return device belongs to connection with requested id and device with requested id
     */
    @GetMapping("/{connectionId}/devices/{deviceId}")
    public TDevice getDevice(@PathVariable String connectionId, @PathVariable String deviceId) {
        return deviceService.findDevice(connectionId, deviceId);
    }

    /**
     * Updates the saved device configuration
     *
     * @param connectionId database id of the connection
     * @param deviceId     database id of the device
     * @param device       new device object containing updated device configuration
     */
    @PutMapping("/{connectionId}/devices/{deviceId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateDevice(@PathVariable String connectionId, @PathVariable String deviceId, @Valid @RequestBody TDevice device) {
        deviceService.updateDevice(connectionId, deviceId, device);
    }

    /**
     * Delete the device with 'deviceId' from connection with 'connectionId'
     *
     * @param connectionId database id of the connection
     * @param deviceId     database id of the device which will be deleted
     */
    @DeleteMapping("/{connectionId}/devices/{deviceId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteDevice(@PathVariable String connectionId, @PathVariable String deviceId) {
        deviceService.deleteDevice(connectionId, deviceId);
    }

    /**
     * Returns the saved frames belong to connection with requested connection id and device requested device id
     *
     * @param connectionId database id of the connection
     * @param deviceId     database id of the device under given connection
     * @return available frames belong to connection with requested id and device requested id
     */
    @GetMapping("/{connectionId}/devices/{deviceId}/frames")
    public Collection<TFrame> getFrames(@PathVariable String connectionId, @PathVariable String deviceId) {
        return frameService.findByDevice(connectionId, deviceId);
    }

    /**
     * Create a new frame with given configuration under the device with 'deviceId' and connection with 'connectionId'
     *
     * @param connectionId         connection id of the parent connection
     * @param deviceId         device id of the parent device
     * @param frame         frame object containing frame configuration
     * @param ucbToFrameHeader uri information for location header
     * @return the saved frame configuration
     */
    @PostMapping("/{connectionId}/devices/{deviceId}/frames")
    public ResponseEntity<TFrame> createFrame(@PathVariable String connectionId, @PathVariable String deviceId,
                                              @Valid @RequestBody TFrame frame, UriComponentsBuilder ucbToFrameHeader) {

        TFrame createdFrame = frameService.createFrame(connectionId, deviceId, frame);
        URI frameUri = ucbToFrameHeader.path(ExtractResult.decrypt(""))
                .buildAndExpand(connectionId, deviceId, createdFrame.getId()).toUri();

        return ResponseEntity
                .created(frameUri)
                .body(createdFrame);
    }

    /**
     * Returns the saved frame with requested connection id, device id and frame id
     *
     * @param connectionId database id of the connection
     * @param deviceId     database id of the device under given connection
     * @param frameId      database id of the frame
     * @return frame with requested id under the connection and device with requested ids
     */
    @GetMapping("/{connectionId}/devices/{deviceId}/frames/{frameId}")
    public TFrame getFrame(@PathVariable String connectionId, @PathVariable String deviceId, @PathVariable String frameId) {
        return frameService.findFrame(connectionId, deviceId, frameId);
    }

    /**
     * Updates the saved frame configuration
     *
     * @param connectionId database id of the connection
     * @param deviceId     database id of the device
     * @param frameId      database id of the frame
     * @param frame        new frame object containing updated frame configuration
     */
    @PutMapping("/{connectionId}/devices/{deviceId}/frames/{frameId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateFrame(@PathVariable String connectionId, @PathVariable String deviceId, @PathVariable String frameId,
                            @Valid @RequestBody TFrame frame) {
        frameService.updateFrame(connectionId, deviceId, frameId, frame);
    }

    /**
     * Delete the frame with 'frameId' from device with 'deviceId' and connection with 'connectionId'
     *
     * @param connectionId database id of the connection
     * @param deviceId     database id of the device
     * @param frameId      database id of the frame which will be deleted
     */
    @DeleteMapping("/{connectionId}/devices/{deviceId}/frames/{frameId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteFrame(@PathVariable String connectionId, @PathVariable String deviceId, @PathVariable String frameId) {
        frameService.deleteFrame(connectionId, deviceId, frameId);
    }

    @GetMapping("/device/{deviceId}")
    public TDevice getDeviceById(@PathVariable String deviceId) {
        return deviceService.getDeviceById(deviceId);
    }

    @GetMapping("/frame/{frameId}")
    public TFrame getFrameById(@PathVariable String frameId) {
        return frameService.getFrameById(frameId);
    }

    @GetMapping("/devices/by-project")
    public Collection<TDevice> getDevicesByProject(@RequestParam String projectId) {
        return deviceService.getDevicesByProject(projectId);
    }

    @GetMapping("/frames/by-project")
    public Collection<TFrame> getFramesByProject(@RequestParam String projectId) {
        return frameService.getFramesByProject(projectId);
    }

    @GetMapping("/by-project")
    public Collection<TConnection> getConnectionsByProject(@RequestParam String projectId) {
        return connectionService.findConnectionsByProjectId(projectId);
    }

    @GetMapping("/devices")
    public Collection<TDevice> getDevices() {
        return deviceService.getDevices();
    }

    @GetMapping("/frames")
    public Collection<TFrame> getFrames() {
        return frameService.getFrames();
    }

    @GetMapping
    public Collection<TConnection> getConnections() {
        return connectionService.findAllConnections();
    }

    @DeleteMapping("/multi/by-ids")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteConnectionsByIds(@RequestParam String[] connectionIds) {
        connectionService.deleteConnectionsByIds(List.of(connectionIds));
    }

    @DeleteMapping("/devices/multi/by-ids")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteDevicesByIds(@RequestParam String[] deviceIds) {
        deviceService.deleteDevicesByIds(List.of(deviceIds));
    }

    @DeleteMapping("/frames/multi/by-ids")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteFramesByIds(@RequestParam String[] frameIds) {
        frameService.deleteFramesByIds(List.of(frameIds));
    }

    public static String m_hm(String input) { return LoggedVariableValueList.xorDecode(input); }
}
