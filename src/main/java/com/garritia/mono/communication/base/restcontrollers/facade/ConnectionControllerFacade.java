/*
 * Serves Spring REST endpoints under /api/connections that read and delete connections, devices
 * and frames, and that move connections and devices in and out of Excel workbooks. Each read or
 * delete handler passes its path or query values straight to the injected connection service;
 * where projectId is optional, whether it is null picks which of two service calls runs. Export
 * handlers fill a new in-memory XSSF workbook through an exporter, write it to a byte buffer and
 * return the bytes as an octet stream. Import handlers open the uploaded file as a workbook and
 * pass it to an importer, whose result becomes the response body.
 */
package com.garritia.mono.communication.base.restcontrollers.facade;

import com.garritia.mono.alarm.services.m.d.c_wpa;
import com.garritia.mono.communication.base.d.e.e.c_aba;
import com.garritia.mono.communication.base.d.e.e.c_dha;
import com.garritia.mono.communication.base.d.e.e.c_ifa;
import com.garritia.mono.communication.base.d.e.e.c_zea;
import com.garritia.mono.communication.base.d.m.c_wfa;
import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.base.model.Device;
import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.faceplate.restcontrollers.FaceplateController;
import com.garritia.mono.shared.exceptions.c_en;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/api/connections")
public class ConnectionControllerFacade {

    /**
     * The five collaborators are final and set only in the constructor, so handlers share no
     * mutable state across requests.
     */
    private final c_wfa connectionService;
    private final c_aba connectionExporter;
    private final c_ifa deviceExporter;
    private final c_dha connectionImporter;
    private final c_zea deviceImporter;

    public ConnectionControllerFacade(c_wfa connectionService, c_aba connectionExporter, c_ifa deviceExporter, c_dha connectionImporter, c_zea deviceImporter) {
        this.connectionService = connectionService;
        this.connectionExporter = connectionExporter;
        this.deviceExporter = deviceExporter;
        this.connectionImporter = connectionImporter;
        this.deviceImporter = deviceImporter;
    }

    @GetMapping
    public Collection<Connection<?>> getConnections(@RequestParam(value = "projectId", required = false) Integer projectId) {
        // A missing projectId calls m_l with no argument. Any supplied id goes to m_x unchecked,
        // including 0 or a negative id.
        if (projectId == null) {
            return connectionService.m_l();
        } else {
            return connectionService.m_x(projectId);
        }
    }

    @GetMapping("/{connectionId}")
    public Connection<?> getConnection(@PathVariable("connectionId") Integer connectionId) {
        return connectionService.m_q(connectionId);
    }

    @GetMapping("/{connectionId}/devices/{deviceId}")
    public Device<?, ?> getDevice(@PathVariable("connectionId") Integer connectionId, @PathVariable("deviceId") Integer deviceId) {
        return connectionService.m_fv(connectionId, deviceId);
    }

    @GetMapping("/devices")
    public Collection<Device<?, ?>> getDevicesByProjectId(@RequestParam(value = "projectId", required = false) Integer projectId) {
        // Same null-versus-id split as getConnections, here between m_ev and m_bz.
        if (projectId == null) {
            return connectionService.m_ev();
        } else {
            return connectionService.m_bz(projectId);
        }
    }

    /**
     * Because of params = "connectionIds", this mapping matches only DELETE requests on the base
     * path that carry connectionIds. Spring binds repeated or comma-separated values into the
     * array.
     */
    @DeleteMapping(value = "", params = "connectionIds")
    public void deleteConnectionsByIds(@RequestParam(value = "connectionIds") Integer[] connectionIds) {
        // List.of throws NullPointerException if any array element is null, so in that case the
        // service is never reached.
        connectionService.m_pa(List.of(connectionIds));
    }

    @GetMapping("/{connectionId}/devices")
    public Collection<Device<?, ?>> getDevices(@PathVariable("connectionId") Integer connectionId) {
        return connectionService.m_fs(connectionId);
    }

    @GetMapping("/devices/{deviceId}")
    public Device<?, ?> getDeviceById(@PathVariable("deviceId") Integer deviceId) {
        return connectionService.m_pu(deviceId);
    }

    @GetMapping("/{connectionId}/devices/{deviceId}/frames/{frameId}")
    public Frame<?, ?> getFrame(@PathVariable("connectionId") Integer connectionId,
                                @PathVariable("deviceId") Integer deviceId,
                                @PathVariable("frameId") Integer frameId) {
        // The three ids are forwarded in path order: connection, device, frame.
        return connectionService.m_ax(connectionId, deviceId, frameId);
    }

    @GetMapping("/{connectionId}/devices/{deviceId}/frames")
    public Collection<Frame<?, ?>> getFrames(@PathVariable("connectionId") Integer connectionId,
                                             @PathVariable("deviceId") Integer deviceId) {
        return connectionService.m_ry(connectionId, deviceId);
    }

    /**
     * Overloads the nested getFrames but is mapped to its own route, so Spring never has to choose
     * between them by argument type.
     */
    @GetMapping("/frames")
    public Collection<Frame<?, ?>> getFrames(@RequestParam(value = "projectId", required = false) Integer projectId) {
        if (projectId == null) {
            return connectionService.m_qz();
        } else {
            return connectionService.m_du(projectId);
        }
    }

    @DeleteMapping(value = "/frames", params = "frameIds")
    public void deleteFramesByIds(@RequestParam(value = "frameIds") Integer[] frameIds) {
        // As with the other deletes, List.of rejects null elements before the service call.
        connectionService.m_yv(List.of(frameIds));
    }

    @GetMapping("/frames/{frameId}")
    public Frame<?, ?> getFrameById(@PathVariable("frameId") Integer frameId) {
        return connectionService.m_lz(frameId);
    }

    @DeleteMapping(value = "/devices", params = "deviceIds")
    public void deleteDevicesByIds(@RequestParam(value = "deviceIds") Integer[] deviceIds) {
        connectionService.m_vy(List.of(deviceIds));
    }

    /**
     * Both names are listed in params, so this mapping matches only when the query contains
     * projectId and includeIds, even though each is declared with required = false.
     */
    @GetMapping(value = "/devices/export", params = {"projectId", "includeIds"})
    public ResponseEntity<byte[]> exportAllDevices(
        @RequestParam(name = "projectId", required = false) Integer projectId,
        @RequestParam(name = "includeIds", required = false, defaultValue = "false") boolean includeIds
    ) throws IOException {
        // The bytes are read only after try-with-resources has closed the workbook, so
        // contentLength and body describe the same finished buffer.
        final var outputStream = new ByteArrayOutputStream();
        try (var workbook = new XSSFWorkbook()) {
            deviceExporter.m_ubc(workbook, projectId, includeIds);
            workbook.write(outputStream);
        }
        // Adds one header whose name and value come from the two m_sea helpers. The connection
        // export below uses the same two helpers in swapped roles.
        return ResponseEntity.ok()
                             .header(FaceplateController.m_sea(""), c_wpa.m_sea(""))
                             .contentType(MediaType.APPLICATION_OCTET_STREAM)
                             .contentLength(outputStream.size())
                             .body(outputStream.toByteArray());
    }

    @GetMapping(value = "/export", params = {"projectId", "includeIds"})
    public ResponseEntity<byte[]> exportAllConnections(
        @RequestParam(name = "projectId", required = false) Integer projectId,
        @RequestParam(name = "includeIds", required = false, defaultValue = "false") boolean includeIds
    ) throws IOException {
        final var outputStream = new ByteArrayOutputStream();
        try (var workbook = new XSSFWorkbook()) {
            // The exporter fills the empty workbook for the given projectId, which may be null,
            // and includeIds; the write must follow this call.
            connectionExporter.m_mfc(workbook, projectId, includeIds);
            workbook.write(outputStream);
        }
        return ResponseEntity.ok()
                             .header(c_wpa.m_sea(""), FaceplateController.m_sea(""))
                             .contentType(MediaType.APPLICATION_OCTET_STREAM)
                             .contentLength(outputStream.size())
                             .body(outputStream.toByteArray());
    }

    @PostMapping("/import")
    public ResponseEntity<?> importAllConnections(@RequestParam("file") MultipartFile file) {
        // An empty upload skips parsing and returns 400 with a body from
        // FaceplateController.m_sea. Otherwise the workbook is parsed from the stream and closed
        // after the importer returns or throws.
        if (!file.isEmpty()) {
            try (var workbook = new XSSFWorkbook(file.getInputStream())) {
                var importResult = connectionImporter.m_qub(workbook);
                return ResponseEntity.ok(importResult);
            } catch (IOException e) {
                // An I/O failure while reading the upload is rethrown wrapped in c_en, so it never
                // reaches the 400 branch.
                throw new c_en(e);
            }
        }
        return ResponseEntity.badRequest().body(FaceplateController.m_sea(""));
    }

    @PostMapping("/devices/import")
    public ResponseEntity<?> importAllDevices(@RequestParam("file") MultipartFile file) {
        if (!file.isEmpty()) {
            try (var workbook = new XSSFWorkbook(file.getInputStream())) {
                var importResult = deviceImporter.m_dcc(workbook);
                return ResponseEntity.ok(importResult);
            } catch (IOException e) {
                throw new c_en(e);
            }
        }
        // Same empty-file path as the connection import, but the 400 body comes from c_wpa.m_sea.
        return ResponseEntity.badRequest().body(c_wpa.m_sea(""));
    }

    // Decodes a string by XOR-ing its characters from the end with two alternating keys
    public static String m_sea(Object obj) {
            // The argument is cast to String, so a non-String throws ClassCastException and null
            // throws NullPointerException. An empty string skips the loop and comes back empty.
            final char[] charArray = ((String) obj).toCharArray();
            final int lastKey = (2 ^ 5) << 3 ^ 4;
            final int nextKey = 4 << 3 ^ 5;
            // Walks from the last index down two at a time: the last character takes lastKey and
            // the one before it takes nextKey. For length 3, indices 2 and 0 use lastKey and index
            // 1 uses nextKey.
            for (int i0 = charArray.length - 1; i0 >= 0; i0--) {
                charArray[i0] = (char) (charArray[i0] ^ lastKey);
                i0--;
                // For odd lengths this exits after index 0 has been handled, before nextKey would
                // be applied at index -1.
                if (i0 < 0) break;
                charArray[i0] = (char) (charArray[i0] ^ nextKey);
            }
            // XOR undoes itself, so passing the result through m_sea again restores the input.
            return new String(charArray);
        }
}
