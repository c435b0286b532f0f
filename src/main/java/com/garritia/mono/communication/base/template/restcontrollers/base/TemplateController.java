/*
 * Exposes create, read, update and delete endpoints for a three-level template hierarchy in which
 * devices own frames and frames own variables, plus a spreadsheet export and import of the whole
 * set. Each CRUD handler binds ids from the path and a validated body, then hands them to the
 * shared templateService, which does the lookups and persistence. Create handlers build a Location
 * URI by expanding the parent and new ids, in that order, into a path template produced by
 * decodeText. Export and import go through Apache POI XSSF workbooks handled by the injected
 * exporter and importer.
 */
package com.garritia.mono.communication.base.template.restcontrollers.base;

import com.garritia.mono.broadcast.restcontrollers.BroadcastSettingsController;
import com.garritia.mono.communication.base.template.d.TemplateService;
import com.garritia.mono.communication.base.template.d.d.d.WorkbookImporter;
import com.garritia.mono.communication.base.template.d.d.d.WorkbookExporter;
import com.garritia.mono.communication.base.template.model.DeviceTemplate;
import com.garritia.mono.communication.base.template.model.FrameTemplate;
import com.garritia.mono.communication.base.template.model.VariableTemplate;
import com.garritia.mono.shared.exceptions.WorkbookReadException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collection;

import javax.validation.Valid;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * The type parameters bind device, frame and variable templates to one another, so the service,
 * exporter and importer given to the constructor all work on the same concrete family chosen by a
 * subclass.
 */
public abstract class TemplateController<
        TDeviceTemplate extends DeviceTemplate<TFrameTemplate>,
        TFrameTemplate extends FrameTemplate<TDeviceTemplate, TVariableTemplate>,
        TVariableTemplate extends VariableTemplate<TFrameTemplate, TDeviceTemplate>,
        TTemplateService extends TemplateService<TDeviceTemplate, TFrameTemplate, TVariableTemplate>
        > {

    /**
     * Each handler delegates to this service; this controller does no lookup or validation of ids
     * itself.
     */
    private final TTemplateService templateService;
    private final WorkbookExporter<TDeviceTemplate, TFrameTemplate, TVariableTemplate, TTemplateService> exporter;
    private final WorkbookImporter<TDeviceTemplate, TFrameTemplate, TVariableTemplate> importer;

    /**
     * The constructor stores all three collaborators as final fields.
     */
    public TemplateController(
            TTemplateService templateService,
            WorkbookExporter<TDeviceTemplate, TFrameTemplate, TVariableTemplate, TTemplateService> exporter,
            WorkbookImporter<TDeviceTemplate, TFrameTemplate, TVariableTemplate> importer) {
        this.templateService = templateService;
        this.exporter = exporter;
        this.importer = importer;
    }

    @PostMapping("/devices")
    public ResponseEntity<TDeviceTemplate> createDevice(@Valid @RequestBody TDeviceTemplate device,
                                                        UriComponentsBuilder uriBuilder) {
        // Reassigning to the service's return value means the id expanded into the Location URI
        // and the returned body both come from the created entity, not from the request payload.
        device = templateService.createDevice(device);

        // buildAndExpand fills the template's variables by position, so the only value supplied
        // here is the new device id.
        return ResponseEntity.created(uriBuilder.path(
                decodeText("")
        ).buildAndExpand(device.getId()).toUri()).body(device);
    }

    @GetMapping("/devices")
    public Collection<TDeviceTemplate> getDevices() {
        return templateService.getDevices();
    }

    @GetMapping("/devices/{deviceId}")
    public TDeviceTemplate getDevice(@PathVariable("deviceId") Integer deviceId) {
        return templateService.getDevice(deviceId);
    }

    @PutMapping("/devices/{deviceId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateDevice(@PathVariable("deviceId") Integer deviceId,
                             @Valid @RequestBody TDeviceTemplate device) {
        // Answers 204 with no body; the path id and the body are passed separately, and the
        // service decides how they relate.
        templateService.updateDevice(deviceId, device);
    }

    @DeleteMapping("/devices/{deviceId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteDevice(@PathVariable("deviceId") Integer deviceId) {
        templateService.deleteDevice(deviceId);
    }

    @PostMapping("/devices/{deviceId}/frames")
    public ResponseEntity<TFrameTemplate> createFrame(@PathVariable("deviceId") Integer deviceId,
                                                      @Valid @RequestBody TFrameTemplate frame,
                                                      UriComponentsBuilder uriBuilder) {
        // The frame is created under the device named in the path, and the service's returned
        // frame carries the assigned id.
        frame = templateService.createFrame(deviceId, frame);

        // Values expand by position: the device id fills the template's first variable and the new
        // frame id fills the second.
        return ResponseEntity.created(uriBuilder.path(
                BroadcastSettingsController.decodeText("")
        ).buildAndExpand(deviceId, frame.getId()).toUri()).body(frame);
    }

    @GetMapping("/devices/{deviceId}/frames")
    public Collection<TFrameTemplate> getFrames(@PathVariable("deviceId") Integer deviceId) {
        return templateService.getFrames(deviceId);
    }

    @GetMapping("/devices/{deviceId}/frames/{frameId}")
    public TFrameTemplate getFrame(@PathVariable("deviceId") Integer deviceId,
                                   @PathVariable("frameId") Integer frameId) {
        return templateService.getFrame(deviceId, frameId);
    }

    @PutMapping("/devices/{deviceId}/frames/{frameId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateFrame(@PathVariable("deviceId") Integer deviceId,
                            @PathVariable("frameId") Integer frameId,
                            @Valid @RequestBody TFrameTemplate frame) {
        templateService.updateFrame(deviceId, frameId, frame);
    }

    @DeleteMapping("/devices/{deviceId}/frames/{frameId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteFrame(@PathVariable("deviceId") Integer deviceId,
                            @PathVariable("frameId") Integer frameId) {
        templateService.deleteFrame(deviceId, frameId);
    }

    @PostMapping("/devices/{deviceId}/frames/{frameId}/variables")
    public ResponseEntity<TVariableTemplate> createVariable(
            @PathVariable("deviceId") Integer deviceId, @PathVariable("frameId") Integer frameId,
            @Valid @RequestBody TVariableTemplate variable, UriComponentsBuilder uriBuilder) {
        // The service receives both parent ids, so the new variable is tied to one device and one
        // of its frames.
        variable = templateService.createVariable(deviceId, frameId, variable);

        // Three values expand by position: the device id, then the frame id, then the new variable
        // id.
        return ResponseEntity.created(uriBuilder.path(
                decodeText("")
        ).buildAndExpand(deviceId, frameId, variable.getId()).toUri()).body(variable);
    }

    @GetMapping("/devices/{deviceId}/frames/{frameId}/variables")
    public Collection<TVariableTemplate> getVariables(@PathVariable("deviceId") Integer deviceId,
                                                      @PathVariable("frameId") Integer frameId) {
        return templateService.getVariables(deviceId, frameId);
    }

    @GetMapping("/devices/{deviceId}/frames/{frameId}/variables/{variableId}")
    public TVariableTemplate getVariable(@PathVariable("deviceId") Integer deviceId,
                                         @PathVariable("frameId") Integer frameId,
                                         @PathVariable("variableId") Integer variableId) {
        return templateService.getVariable(deviceId, frameId, variableId);
    }

    @PutMapping("/devices/{deviceId}/frames/{frameId}/variables/{variableId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateVariable(@PathVariable("deviceId") Integer deviceId,
                               @PathVariable("frameId") Integer frameId,
                               @PathVariable("variableId") Integer variableId,
                               @Valid @RequestBody TVariableTemplate variable) {
        templateService.updateVariable(deviceId, frameId, variableId, variable);
    }

    @DeleteMapping("/devices/{deviceId}/frames/{frameId}/variables/{variableId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteVariable(@PathVariable("deviceId") Integer deviceId,
                               @PathVariable("frameId") Integer frameId,
                               @PathVariable("variableId") Integer variableId) {
        templateService.deleteVariable(deviceId, frameId, variableId);
    }

    @GetMapping("/export")
    public ResponseEntity<byte[]> exportTemplates(
            @RequestParam(name = "includeIds", required = false, defaultValue = "false")
                    boolean includeIds) throws IOException {
        // The workbook is buffered in memory so its byte size is known before the response is
        // built and can be sent as the content length.
        var byteArrayOut = new ByteArrayOutputStream();

        // Writing inside the try block keeps the workbook open until its bytes are in the buffer;
        // try-with-resources closes it afterwards, even if the export throws.
        try (Workbook workbook = new XSSFWorkbook()) {
            exporter.exportTemplates(workbook, includeIds);
            workbook.write(byteArrayOut);
        }

        // The header name and value both come from decodeText, and the body is sent as an octet
        // stream whose length is the buffer size.
        return ResponseEntity.ok()
                .header(BroadcastSettingsController.decodeText(""), decodeText(""))
                .contentType(MediaType.APPLICATION_OCTET_STREAM)
                .contentLength(byteArrayOut.size()).body(byteArrayOut.toByteArray());
    }

    @PostMapping(value = "/import")
    public ResponseEntity<?> importTemplates(@RequestParam("file") final MultipartFile file) {
        // An empty upload is never parsed and drops through to the 400 response below.
        if (!file.isEmpty()) {
            // XSSFWorkbook reads the upload as an OOXML spreadsheet, and try-with-resources closes
            // it once the import returns or fails.
            try (var workbook = new XSSFWorkbook(file.getInputStream())) {
                // The importer gets null as its second argument, and whatever it returns becomes
                // the 200 response body.
                return ResponseEntity.ok(importer.importTemplates(workbook, null));
            } catch (IOException e) {
                // Read failures are rethrown as the unchecked WorkbookReadException, so the
                // handler declares no checked exception.
                throw new WorkbookReadException(e);
            }
        }

        return ResponseEntity.badRequest()
                .body(BroadcastSettingsController.decodeText(""));
    }

    // XORs characters from the end, alternating between two keys
    public static String decodeText(Object value) {
        // A non-String argument fails this cast with ClassCastException, and a null argument fails
        // at the length call; the output always has the same length as the input.
        String text = (String) value;
        char[] chars = new char[text.length()];
        // Both keys are constant expressions evaluated from literals, so every call uses the same
        // pair.
        int otherKey = (3 ^ 5) << 3 ^ 5;
        int lastKey = (2 ^ 5) << 4 ^ (3 << 2 ^ 1);
        // The walk starts at the last index, so the key a character gets depends on its distance
        // from the end: for length 3, indexes 2 and 0 use lastKey and index 1 uses otherKey; for
        // length 4, indexes 3 and 1 use lastKey and indexes 2 and 0 use otherKey.
        int i = text.length() - 1;
        while (i >= 0) {
            chars[i] = (char) (text.charAt(i) ^ lastKey);
            i--;
            // For odd lengths, the lastKey step handles index 0 last, so the loop must stop before
            // the otherKey step reads index -1.
            if (i < 0) {
                break;
            }
            chars[i] = (char) (text.charAt(i) ^ otherKey);
            i--;
        }
        return new String(chars);
    }

}
