/*
 * Abstract, generic Spring REST base controller that serves connections, the devices under a
 * connection and the frames under a device. Nearly every endpoint hands its path and query values
 * straight to the connection service and returns what it gives back. Excel export builds an
 * in-memory Apache POI workbook, lets an exporter fill it and returns the bytes as an octet stream
 * with a known length. Excel import parses the uploaded file into a workbook and passes it to an
 * importer through one shared helper. Device generation from a template goes to the template
 * service instead. All collaborators are final fields set once in the constructor and shared by
 * every request.
 */
package com.garritia.mono.communication.base.restcontrollers.base;

import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueList;

import com.garritia.mono.communication.base.d.d.c_mb;
import com.garritia.mono.communication.base.d.e.d.c_lu;
import com.garritia.mono.communication.base.d.e.d.c_ms;
import com.garritia.mono.communication.base.d.e.d.c_rq;
import com.garritia.mono.communication.base.d.e.d.c_sw;
import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.base.model.Device;
import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.restcontrollers.facade.ConnectionControllerFacade;
import com.garritia.mono.communication.base.template.d.c_rb;
import com.garritia.mono.communication.base.template.model.DeviceGenerationRequest;
import com.garritia.mono.communication.base.template.restcontrollers.facade.TemplateControllerFacade;
import com.garritia.mono.impexp.d.c_t;
import com.garritia.mono.shared.exceptions.c_en;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.Collection;
import java.util.List;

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
 * REST controller for `Connection`.
 */
public abstract class ConnectionController<TConnection extends Connection<TDevice>,
        TDevice extends Device<TConnection, TFrame>,
        TFrame extends Frame<TDevice, TVariable>,
        TVariable extends Variable<TFrame, TDevice, TConnection>,
        TConnectionService extends c_mb<TConnection, TDevice, TFrame>,
        TTemplateService extends c_rb> {

    /**
     * Backs every read, create, update and delete for connections, devices and frames in this
     * controller; it is protected so subclasses can reach it too.
     */
    protected final TConnectionService connectionService;
    /**
     * Fills the workbook for the connection export endpoint.
     */
    protected final c_sw<TConnection, TDevice, TFrame, TConnectionService> connectionExporter;
    /**
     * Handed to importFile as its importer, so its type must also be usable as c_t.
     */
    protected final c_rq<TConnection> connectionImporter;
    protected final c_ms<TConnection, TDevice, TFrame, TConnectionService> deviceExporter;
    /**
     * Handed to importFile by the device import endpoint.
     */
    protected final c_lu<TDevice, TFrame> deviceImporter;
    /**
     * Used here only by generateFromTemplate.
     */
    protected final TTemplateService templateService;

    /**
     * The template service is the second parameter, ahead of the exporters and importers, which
     * differs from the field order; subclasses calling super must follow this order.
     */
    public ConnectionController(TConnectionService connectionService, TTemplateService templateService,
                                c_sw<TConnection, TDevice, TFrame, TConnectionService> connectionExporter,
                                c_rq<TConnection> connectionImporter,
                                c_ms<TConnection, TDevice, TFrame, TConnectionService> deviceExporter,
                                c_lu<TDevice, TFrame> deviceImporter) {
        this.connectionService = connectionService;
        this.connectionExporter = connectionExporter;
        this.connectionImporter = connectionImporter;
        this.deviceExporter = deviceExporter;
        this.deviceImporter = deviceImporter;
        this.templateService = templateService;
    }

    @GetMapping
    public Collection<TConnection> getConnections(@RequestParam(name = "projectId", required = false) Integer projectId) {
        // An absent or empty projectId lists every connection; otherwise only those of that
        // project are returned.
        if (projectId == null) {
            return connectionService.m_l();
        } else {
            return connectionService.m_x(projectId);
        }
    }

    /**
     * The params condition means this mapping only matches a DELETE that carries connectionIds, so
     * it cannot be hit by a bare DELETE on the base path.
     */
    @DeleteMapping(value = "", params = "connectionIds")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteConnectionsByIds(@RequestParam("connectionIds") Integer[] connectionIds) {
        // List.of gives an immutable list that rejects null elements, so the service must not try
        // to modify it.
        connectionService.m_by(List.of(connectionIds));
    }

    /**
     * Both parameters must appear in the query for this mapping to match, so required=false and
     * the default only take effect when a value is present but empty.
     */
    @GetMapping(value = "/export", params = {"projectId", "includeIds"})
    public ResponseEntity<byte[]> exportConnections(@RequestParam(name = "projectId", required = false) Integer projectId,
                                                    @RequestParam(name = "includeIds",required = false, defaultValue = "false") boolean includeIds) throws IOException {

        // Both resources are closed when the block ends, including when the exporter throws; the
        // workbook is closed before the stream because it is declared after it.
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream(); Workbook workbook = new XSSFWorkbook()) {

            connectionExporter.m_zfb(workbook,projectId, includeIds);
            // The whole workbook is serialized into memory first, so its final size is known
            // before the response is built.
            workbook.write(outputStream);


            // The header name and value both come from m_sea; the content length equals the byte
            // array sent as the body.
            return ResponseEntity
                    .ok()
                    .header(ConnectionControllerFacade.m_sea(""), TemplateControllerFacade.m_sea(""))
                    .contentType(MediaType.APPLICATION_OCTET_STREAM)
                    .contentLength(outputStream.size())
                    .body(outputStream.toByteArray());
        }
    }

    @PostMapping("/import")
    public ResponseEntity<?> importConnections(@RequestParam("file") MultipartFile file) {
        // Empty-file handling and IOException wrapping live in the shared importFile helper.
        return importFile(file, connectionImporter);
    }

    @GetMapping("/{connectionId}")
    public TConnection getConnection(@PathVariable("connectionId") Integer connectionId) {
        return connectionService.m_q(connectionId);
    }

    @PostMapping
    public ResponseEntity<TConnection> createConnection(@Valid @RequestBody TConnection connection, UriComponentsBuilder uriBuilder) {
        // The service's returned entity replaces the request body, so the id it assigns is the one
        // used in the Location URI.
        connection = connectionService.m_mu(connection);
        // The path template from the facade is expanded with the single new connection id.
        URI newResourceUri = uriBuilder.path(ConnectionControllerFacade.m_sea(""))
                .buildAndExpand(connection.getId())
                .toUri();

        // Answers 201 Created with a Location header and the saved connection as the body.
        return ResponseEntity.created(newResourceUri).body(connection);
    }

    @PutMapping("/{connectionId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateConnection(@PathVariable("connectionId") Integer connectionId,
                                 @Valid @RequestBody TConnection connection) {
        // The path id and the body are passed separately; any reconciling of the two is left to
        // the service.
        connectionService.m_vx(connectionId, connection);
    }

    @DeleteMapping("/{connectionId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteConnection(@PathVariable("connectionId") Integer connectionId) {
        connectionService.m_e(connectionId);
    }

    @GetMapping("/{connectionId}/devices")
    public Collection<TDevice> getDevices(@PathVariable("connectionId") Integer connectionId) {
        return connectionService.m_fs(connectionId);
    }

    /**
     * A GET on /devices also fits /{connectionId}, but Spring prefers the literal segment, so it
     * lands here and not in getConnection.
     */
    @GetMapping("/devices")
    public Collection<TDevice> getDevicesByProjectId(@RequestParam(name = "projectId", required = false) Integer projectId) {
        if (projectId == null) {
            return connectionService.m_ev();
        } else {
            return connectionService.m_bz(projectId);
        }
    }

    /**
     * The singular segment keeps this single-device lookup apart from the /devices collection
     * endpoints.
     */
    @GetMapping("/device/{deviceId}")
    public TDevice getDeviceById(@PathVariable("deviceId") Integer deviceId) {
        return connectionService.m_pu(deviceId);
    }

    @DeleteMapping(value = "/devices", params = "deviceIds")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteDevicesByIds(@RequestParam("deviceIds") Integer[] deviceIds) {
        connectionService.m_vy(List.of(deviceIds));
    }

    /**
     * Same export flow as exportConnections, with the device exporter filling the workbook.
     */
    @GetMapping(value = "/devices/export", params = {"projectId", "includeIds"})
    public ResponseEntity<byte[]> exportDevices(@RequestParam(name = "projectId", required = false) Integer projectId,
                                                @RequestParam(name = "includeIds",required = false, defaultValue = "false") boolean includeIds) throws IOException {

        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream(); Workbook workbook = new XSSFWorkbook()) {

            deviceExporter.m_uza(workbook,projectId, includeIds);
            workbook.write(outputStream);


            return ResponseEntity
                    .ok()
                    .header(ConnectionControllerFacade.m_sea(""), TemplateControllerFacade.m_sea(""))
                    .contentType(MediaType.APPLICATION_OCTET_STREAM)
                    .contentLength(outputStream.size())
                    .body(outputStream.toByteArray());
        }
    }

    @PostMapping("/devices/import")
    public ResponseEntity<?> importDevices(@RequestParam("file") MultipartFile file) {
        return importFile(file, deviceImporter);
    }

    /**
     * This Java overload differs from the nested getFrames by its parameters, and each has its own
     * URL, so the two do not clash.
     */
    @GetMapping("/frames")
    public Collection<TFrame> getFrames(@RequestParam(name = "projectId", required = false) Integer projectId) {
        if (projectId == null) {
            return connectionService.m_qz();
        } else {
            return connectionService.m_du(projectId);
        }
    }

    @GetMapping("/frame/{frameId}")
    public TFrame getFrameById(@PathVariable("frameId") Integer frameId) {
        return connectionService.m_lz(frameId);
    }

    /**
     * Only matches when frameIds is in the query; List.of rejects null ids as in the connection
     * delete.
     */
    @DeleteMapping(value = "/frames", params = "frameIds")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteFramesByIds(@RequestParam("frameIds") Integer[] frameIds) {
        connectionService.m_yv(List.of(frameIds));
    }

    /**
     * Decodes a string whose characters are XOR-ed, from the last one backwards,
     * alternately with two fixed keys.
     */
    public static String m_sea(Object encoded) {
        // A non-String argument fails the cast with a ClassCastException, and null fails at
        // length(); an empty string skips the loop and returns an empty string.
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        // Both keys are constant expressions fixed at compile time; changing either changes every
        // result of this method.
        int secondKey = 4 << 4 ^ (3 << 2 ^ 3);
        int firstKey = (2 ^ 5) << 3 ^ (3 ^ 5);
        int index = length - 1;
        // Each pass of the loop handles up to two characters from the end: for a length of 3,
        // index 2 uses firstKey, index 1 uses secondKey and index 0 uses firstKey again.
        while (index >= 0) {
            chars[index] = (char) (text.charAt(index) ^ firstKey);
            index--;
            // With an odd length the last pass uses firstKey on index 0 and stops here, before
            // reading index -1.
            if (index < 0) {
                break;
            }
            chars[index] = (char) (text.charAt(index) ^ secondKey);
            index--;
        }
        return new String(chars);
    }

    @PostMapping("/{connectionId}/devices")
    public ResponseEntity<TDevice> createDevice(@PathVariable("connectionId") Integer connectionId,
                                                @Valid @RequestBody TDevice device, UriComponentsBuilder uriBuilder) {
        // The service result replaces the request body so that the id it assigns goes into the
        // Location URI; the meaning of the true flag is left to the service.
        device = connectionService.m_au(connectionId, device, true);
        // The template is expanded with two values, the connection id and then the new device id.
        URI newResourceUri = uriBuilder.path(TemplateControllerFacade.m_sea(""))
                .buildAndExpand(connectionId, device.getId())
                .toUri();

        return ResponseEntity.created(newResourceUri).body(device);
    }

    @PutMapping("/{connectionId}/devices/{deviceId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateDevice(@PathVariable("connectionId") Integer connectionId,
                             @PathVariable("deviceId") Integer deviceId,
                             @Valid @RequestBody TDevice device) {
        connectionService.m_hq(connectionId, deviceId, device, true);
    }

    @PostMapping("/{connectionId}/devices/generate")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void generateFromTemplate(@PathVariable("connectionId") Integer connectionId,
                                     @RequestBody DeviceGenerationRequest request) {
        // Generation is left entirely to the template service; the client gets 204 with no body.
        templateService.m_qo(connectionId, request);
    }

    @PutMapping("/{connectionId}/devices/{deviceId}/frames/{frameId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateFrame(@PathVariable("connectionId") Integer connectionId,
                            @PathVariable("deviceId") Integer deviceId,
                            @PathVariable("frameId") Integer frameId,
                            @Valid @RequestBody TFrame frame) {
        // All three path ids go to the service together with the body, so the service can check
        // that the frame belongs to that device and connection.
        connectionService.m_rr(connectionId, deviceId, frameId, frame, true);
    }

    @DeleteMapping("/{connectionId}/devices/{deviceId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteDevice(@PathVariable("connectionId") Integer connectionId,
                             @PathVariable("deviceId") Integer deviceId) {
        connectionService.m_ox(connectionId, deviceId);
    }

    @DeleteMapping("/{connectionId}/devices/{deviceId}/frames/{frameId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteFrame(@PathVariable("connectionId") Integer connectionId,
                            @PathVariable("deviceId") Integer deviceId,
                            @PathVariable("frameId") Integer frameId) {
        connectionService.m_jv(connectionId, deviceId, frameId);
    }

    @GetMapping("/{connectionId}/devices/{deviceId}")
    public TDevice getDevice(@PathVariable("connectionId") Integer connectionId,
                             @PathVariable("deviceId") Integer deviceId) {
        return connectionService.m_fv(connectionId, deviceId);
    }

    @GetMapping("/{connectionId}/devices/{deviceId}/frames")
    public Collection<TFrame> getFrames(@PathVariable("connectionId") Integer connectionId,
                                        @PathVariable("deviceId") Integer deviceId) {
        return connectionService.m_ry(connectionId, deviceId);
    }

    @PostMapping("/{connectionId}/devices/{deviceId}/frames")
    public ResponseEntity<TFrame> createFrame(@PathVariable("connectionId") Integer connectionId,
                                              @PathVariable("deviceId") Integer deviceId,
                                              @Valid @RequestBody TFrame frame, UriComponentsBuilder uriBuilder) {
        frame = connectionService.m_or(connectionId, deviceId, frame, true);
        // Expanded with three values in order: connection id, device id and new frame id.
        URI newResourceUri = uriBuilder.path(TemplateControllerFacade.m_sea(""))
                .buildAndExpand(connectionId, deviceId, frame.getId())
                .toUri();

        return ResponseEntity.created(newResourceUri).body(frame);
    }

    @GetMapping("/{connectionId}/devices/{deviceId}/frames/{frameId}")
    public TFrame getFrame(@PathVariable("connectionId") Integer connectionId,
                           @PathVariable("deviceId") Integer deviceId,
                           @PathVariable("frameId") Integer frameId) {
        return connectionService.m_ax(connectionId, deviceId, frameId);
    }

    /**
     * Shared by both import endpoints; any importer whose type is c_t can be passed in.
     */
    private ResponseEntity<?> importFile(MultipartFile file, c_t importer) {
        // An empty upload skips parsing and answers 400 with a message built by m_sea.
        if (!file.isEmpty()) {
            try (XSSFWorkbook workbook = new XSSFWorkbook(file.getInputStream())) {
                // The workbook is closed when the block exits, after the importer has returned;
                // the importer's result becomes the 200 body.
                return ResponseEntity.ok(importer.m_o(workbook, null));
            } catch (IOException e) {
                // The method declares no checked exceptions, so c_en must be unchecked; it wraps
                // read or parse failures of the upload.
                throw new c_en(e);
            }
        }
        return ResponseEntity.badRequest().body(ConnectionControllerFacade.m_sea(""));
    }

    /**
     * Hands the input straight to LoggedVariableValueList.xorDecode and returns its result.
     */
    public static String m_hm(String input) { return LoggedVariableValueList.xorDecode(input); }
}
