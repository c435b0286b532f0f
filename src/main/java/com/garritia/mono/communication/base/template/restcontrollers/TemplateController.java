/*
 * Generic REST base that exposes create, read, update and delete for a three-level template tree:
 * device templates, the frame templates of a device, and the variable templates of a frame. Each
 * handler passes the path ids and, where present, the validated request body straight to one
 * method of the injected template service, which does the lookups and persistence. Create handlers
 * answer 201 Created with a Location URI built from a decoded path pattern filled with the parent
 * ids and the new id; update and delete handlers answer 204 with no body. A concrete subclass
 * supplies the protocol types and the matching service.
 */
package com.garritia.mono.communication.base.template.restcontrollers;

import com.garritia.mono.MonoApplication;
import com.garritia.mono.alarm.model.CheckedAlarm;
import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.base.model.Device;
import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.template.model.DeviceTemplate;
import com.garritia.mono.communication.base.template.model.FrameTemplate;
import com.garritia.mono.communication.base.template.model.VariableTemplate;
import com.garritia.mono.communication.base.template.service.AbstractTemplateService;

import jakarta.validation.Valid;

import java.util.Collection;

import lombok.RequiredArgsConstructor;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * The type parameters tie one protocol's device, frame and variable templates to its connection,
 * device, frame and variable types, and the service must be declared over exactly the same seven
 * types.
 */
@RequiredArgsConstructor
public abstract class TemplateController<TDeviceTemplate extends DeviceTemplate<TFrameTemplate>,
        TFrameTemplate extends FrameTemplate<TDeviceTemplate, TVariableTemplate>,
        TVariableTemplate extends VariableTemplate<TFrameTemplate, TDeviceTemplate>, TConnection extends Connection<TDevice>,
        TDevice extends Device<TConnection, TFrame>, TFrame extends Frame<TDevice, TVariable>,
        TVariable extends Variable<TFrame, TDevice, TConnection>,
        TTemplateService extends AbstractTemplateService<TDeviceTemplate, TFrameTemplate, TVariableTemplate, TConnection, TDevice, TFrame, TVariable>> {

    /**
     * The only collaborator; a subclass passes it to the Lombok-generated constructor.
     */
    private final TTemplateService templateService;

    /**
     * Returns whatever the service finds for the id; how an unknown id is reported is decided by
     * the service.
     */
    @GetMapping("/devices/{deviceId}")
    public TDeviceTemplate getDevice(@PathVariable String deviceId) {
        return templateService.findDeviceTemplate(deviceId);
    }

    @GetMapping("/devices")
    public Collection<TDeviceTemplate> getDevices() {
        return templateService.findAllDeviceTemplates();
    }

    /**
     * Bean validation runs on the body before this method, so an invalid template is rejected and
     * nothing is saved.
     */
    @PostMapping("/devices")
    public ResponseEntity<TDeviceTemplate> createDevice(@Valid @RequestBody TDeviceTemplate device,
                                                        UriComponentsBuilder uriBuilder) {
        // The service result is held as the base DeviceTemplate, which is why the body below casts
        // it back to TDeviceTemplate.
        DeviceTemplate savedDevice = templateService.saveDeviceTemplate(device);
        // The Location pattern comes from CheckedAlarm.decode; buildAndExpand fills its URI
        // variables in order, here with only the saved id, so the pattern must expect exactly one.
        UriComponentsBuilder builder = uriBuilder.path(CheckedAlarm.decode(""));

        return ResponseEntity
                .created(builder.buildAndExpand(savedDevice.getId()).toUri())
                .body((TDeviceTemplate) savedDevice);
    }

    /**
     * The id comes from the path and the content from the body; on success the client gets 204 and
     * no body.
     */
    @PutMapping("/devices/{deviceId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateDevice(@PathVariable String deviceId, @Valid @RequestBody TDeviceTemplate device) {
        templateService.updateDeviceTemplateById(deviceId, device);
    }

    @DeleteMapping("/devices/{deviceId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteDevice(@PathVariable String deviceId) {
        templateService.deleteDeviceTemplate(deviceId);
    }

    /**
     * Lists the frame templates that the service finds under the given device template.
     */
    @GetMapping("/devices/{deviceId}/frames")
    public Collection<TFrameTemplate> getFrames(@PathVariable String deviceId) {
        return templateService.findFrameTemplatesByDevice(deviceId);
    }

    @GetMapping("/devices/{deviceId}/frames/{frameId}")
    public TFrameTemplate getFrame(@PathVariable String deviceId, @PathVariable String frameId) {
        return templateService.findFrameTemplate(deviceId, frameId);
    }

    /**
     * The new frame template is attached to the device template named in the path.
     */
    @PostMapping("/devices/{deviceId}/frames")
    public ResponseEntity<TFrameTemplate> createFrame(@PathVariable String deviceId,
                                                      @Valid @RequestBody TFrameTemplate frame,
                                                      UriComponentsBuilder uriBuilder) {
        FrameTemplate savedFrame = templateService.createFrameTemplate(deviceId, frame);
        // This pattern, from MonoApplication.decode, is expanded with two values in order: for
        // device "d1" and a new frame id "f7", "d1" fills the first variable and "f7" the second.
        UriComponentsBuilder builder = uriBuilder.path(MonoApplication.decode(""));

        return ResponseEntity.created(builder.buildAndExpand(deviceId, savedFrame.getId()).toUri())
                .body((TFrameTemplate) savedFrame);
    }

    @PutMapping("/devices/{deviceId}/frames/{frameId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateFrame(@PathVariable String deviceId, @PathVariable String frameId,
                            @Valid @RequestBody TFrameTemplate frame) {
        templateService.updateFrameTemplate(deviceId, frameId, frame);
    }

    @DeleteMapping("/devices/{deviceId}/frames/{frameId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteFrame(@PathVariable String deviceId, @PathVariable String frameId) {
        templateService.deleteFrameTemplate(deviceId, frameId);
    }

    /**
     * Both parent ids go to the service, which resolves the frame within its device before listing
     * variables.
     */
    @GetMapping("/devices/{deviceId}/frames/{frameId}/variables")
    public Collection<TVariableTemplate> getVariables(@PathVariable String deviceId, @PathVariable String frameId) {
        return templateService.findVariableTemplates(deviceId, frameId);
    }

    @GetMapping("/devices/{deviceId}/frames/{frameId}/variables/{variableId}")
    public TVariableTemplate getVariable(@PathVariable String deviceId, @PathVariable String frameId,
                                         @PathVariable String variableId) {
        return templateService.findVariableTemplate(deviceId, frameId, variableId);
    }

    /**
     * The variable template is created inside the frame named by both path ids.
     */
    @PostMapping("/devices/{deviceId}/frames/{frameId}/variables")
    public ResponseEntity<TVariableTemplate> createVariable(@PathVariable String deviceId, @PathVariable String frameId,
                                                            @Valid @RequestBody TVariableTemplate variable,
                                                            UriComponentsBuilder uriBuilder) {
        // Saved as the base VariableTemplate and cast back to TVariableTemplate for the response
        // body.
        VariableTemplate savedVariable = templateService.createVariableTemplate(deviceId, frameId, variable);
        // Expanded with three values in order: device id, frame id, then the new variable id, so
        // the decoded pattern must hold three variables in that order.
        UriComponentsBuilder builder = uriBuilder.path(CheckedAlarm.decode(""));

        return ResponseEntity.created(builder.buildAndExpand(deviceId, frameId, savedVariable.getId()).toUri())
                .body((TVariableTemplate) savedVariable);
    }

    @PutMapping("/devices/{deviceId}/frames/{frameId}/variables/{variableId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateVariable(@PathVariable String deviceId, @PathVariable String frameId,
                               @PathVariable String variableId, @Valid @RequestBody TVariableTemplate variable) {
        templateService.updateVariableTemplate(deviceId, frameId, variableId, variable);
    }

    /**
     * Removes one variable template located through all three path ids; success is answered with
     * 204.
     */
    @DeleteMapping("/devices/{deviceId}/frames/{frameId}/variables/{variableId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteVariable(@PathVariable String deviceId, @PathVariable String frameId,
                               @PathVariable String variableId) {
        templateService.deleteVariableTemplate(deviceId, frameId, variableId);
    }
}
