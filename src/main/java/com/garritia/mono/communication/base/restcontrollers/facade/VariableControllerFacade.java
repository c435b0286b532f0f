/*
 * Serves Spring REST endpoints under /api/variables that query, page, filter and delete variables,
 * and that move them in and out of Excel workbooks. Most GET handlers share the base path and
 * differ only in which query parameter names must be present; each then forwards its values to the
 * injected variable service. Filtered queries and the filtered delete take a validated
 * VariableFilter from the JSON body. Paging comes from Spring's Pageable. Export and import build
 * or parse an XSSF workbook through the exporter and importer.
 */
package com.garritia.mono.communication.base.restcontrollers.facade;

import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueList;

import com.garritia.mono.communication.base.d.e.e.c_ica;
import com.garritia.mono.communication.base.d.e.e.c_yea;
import com.garritia.mono.communication.base.d.m.c_nda;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.VariableFilter;
import com.garritia.mono.communication.base.model.VariableJson;
import com.garritia.mono.license.model.License;
import com.garritia.mono.shared.exceptions.c_en;
import com.garritia.mono.shared.m.c_wl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.validation.Valid;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/api/variables")
public class VariableControllerFacade {

    private final c_nda variableService;
    private final c_ica variableExporter;

    private final c_yea variableImporter;

    public VariableControllerFacade(c_nda variableService, c_ica variableExporter, c_yea variableImporter) {
        this.variableService = variableService;
        this.variableExporter = variableExporter;
        this.variableImporter = variableImporter;
    }

    /**
     * Matches only when projectId appears in the query. Base-path GETs that carry variableIds or
     * frameId instead go to their own handlers.
     */
    @GetMapping(params = "projectId")
    public Collection<Variable<?, ?, ?>> getVariables(@RequestParam(value = "projectId", required = false) Integer projectId) {
        // A null projectId calls m_l. Any other id goes to m_x.
        if (projectId == null) {
            return variableService.m_l();
        }  else {
            return variableService.m_x(projectId);
        }
    }

    /**
     * Requiring both projectId and name makes this mapping more specific than the projectId-only
     * one, so Spring routes requests that carry both names here.
     */
    @GetMapping(params = {"projectId", "name"})
    public Variable<?, ?, ?> getVariableByName(@RequestParam("projectId")
                                                   Integer projectId,
                                               @RequestParam("name")
                                                   String name) {
        return variableService.m_hz(projectId, name);
    }

    @GetMapping("/{variableId}")
    public Variable<?, ?, ?> getVariable(@PathVariable("variableId") Integer variableId) {
        return variableService.m_q(variableId);
    }

    @GetMapping(value = "/names", params = {"projectId", "names"})
    public Collection<Variable<?, ?, ?>> getVariablesByNames(
        @RequestParam(value = "projectId", required = false)
            Integer projectId,
        @RequestParam("names")
            String[] names
    ) {
        // When projectId is absent, m_l runs and names is not passed on.
        if (projectId == null) {
            return variableService.m_l();
        } else {
            return variableService.m_pz(projectId, names);
        }
    }

    @GetMapping(params = "variableIds")
    public Collection<Variable<?, ?, ?>> getVariablesByIds(@RequestParam("variableIds")
                                                               Integer[] variableIds) {
        // Arrays.asList wraps the array as a fixed-size list and, unlike the List.of used by the
        // delete handlers, accepts null elements.
        return variableService.m_qy(Arrays.asList(variableIds));
    }

    @GetMapping(params = "frameId")
    public Collection<Variable<?, ?, ?>> getVariablesByFrameId(@RequestParam(value =  "frameId", required = false)
                                                               Integer frameId) {
        // The same null-versus-id split, keyed on frameId; a null frameId falls back to m_l.
        if (frameId == null) {
            return variableService.m_l();
        } else {
            return variableService.m_nv(frameId);
        }
    }

    /**
     * Spring resolves Pageable from the page, size and sort query parameters, and the object is
     * passed unchanged to either service call.
     */
    @GetMapping(value = "/pages", params = "projectId")
    public Page<Variable<?, ?, ?>> getVariablesByPages(@RequestParam(value = "projectId", required = false)
                                                           Integer projectId,
                                                       Pageable pageable) {
        if (projectId == null) {
            return variableService.m_jd(pageable);
        } else {
            return variableService.m_lx(projectId, pageable);
        }
    }

    @PostMapping("/filter/pages")
    public Page<Variable<?, ?, ?>> getVariablesByFilter(@Valid @RequestBody VariableFilter variableFilter,
                                                        Pageable pageable) {
        // @Valid runs bean validation on the filter before this line. A failing filter never
        // reaches the service.
        return variableService.m_ew(variableFilter, pageable);
    }

    @PostMapping("/filter/pages/startAddressSort")
    public Page<VariableJson> getVariablesByFilterAndStartAddressSort(@Valid @RequestBody VariableFilter variableFilter,
                                                             Pageable pageable) {
        // Unlike the filter page above, this returns VariableJson items rather than Variable
        // objects.
        return variableService.m_hyb(variableFilter, pageable);
    }

    @DeleteMapping(value = "", params = "variableIds")
    public void deleteVariablesByIds(@RequestParam(value = "variableIds") Integer[] variableIds) {
        variableService.m_pa(List.of(variableIds));
    }
    /**
     * The path "filter" has no leading slash; Spring still joins it under /api/variables. The
     * filter arrives in the body of the DELETE request.
     */
    @DeleteMapping("filter")
    public void deleteVariablesByFilter(@Valid @RequestBody VariableFilter variableFilter) {
        variableService.m_vwb(variableFilter);

    }

    /**
     * The only handler here that sets 204 explicitly; the other void handlers answer with Spring's
     * default 200.
     */
    @DeleteMapping("/{variableId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteVariable(@PathVariable("variableId") Integer variableId) {
        variableService.m_e(variableId);
    }

    @GetMapping(value = "/export", params = {"projectId", "includeIds"})
    public ResponseEntity<byte[]> exportAllVariables(
        @RequestParam(name = "projectId", required = false) Integer projectId,
        @RequestParam(name = "includeIds", required = false, defaultValue = "false") boolean includeIds
    ) throws IOException {
        // Same build, write, then read sequence as the connection exports: the buffer is read only
        // after the workbook is closed.
        final var outputStream = new ByteArrayOutputStream();
        try (var workbook = new XSSFWorkbook()) {
            variableExporter.m_yac(workbook, projectId, includeIds);
            workbook.write(outputStream);
        }
        // The single header's name comes from License.m_sea and its value from c_wl.m_sea.
        return ResponseEntity.ok()
                             .header(License.m_sea(""),
                                     c_wl.m_sea(
                                         ""
                                     ))
                             .contentType(MediaType.APPLICATION_OCTET_STREAM)
                             .contentLength(outputStream.size())
                             .body(outputStream.toByteArray());
    }

    @PostMapping("/import")
    public ResponseEntity<?> importAllVariables(@RequestParam("file") MultipartFile file) {
        if (!file.isEmpty()) {
            try (var workbook = new XSSFWorkbook(file.getInputStream())) {
                // m_o receives the parsed workbook and null as its second argument; its result
                // becomes the 200 body.
                var importResult = variableImporter.m_o(workbook, null);
                return ResponseEntity.ok(importResult);
            } catch (IOException e) {
                // Read failures are rethrown wrapped in c_en instead of producing a 400.
                throw new c_en(e);
            }
        }
        // An empty upload returns 400 with a body from c_wl.m_sea.
        return ResponseEntity.badRequest().body(c_wl.m_sea(""));
    }

    // Decodes a string by XOR-ing its characters from the end with two alternating keys
    public static String m_sea(Object obj) {
            // The cast makes a non-String argument throw ClassCastException. An empty string
            // returns empty without entering the loop.
            final char[] charArray = ((String) obj).toCharArray();
            final int lastKey = 4;
            final int nextKey = 4 << 4 ^ 5;
            // Same pairing from the end as the connection helper, with its own two constants: the
            // last character takes lastKey and the one before it takes nextKey.
            for (int i0 = charArray.length - 1; i0 >= 0; i0--) {
                charArray[i0] = (char) (charArray[i0] ^ lastKey);
                i0--;
                // Ends the loop for odd lengths once index 0 has been handled.
                if (i0 < 0) break;
                charArray[i0] = (char) (charArray[i0] ^ nextKey);
            }
            return new String(charArray);
        }

    /**
     * Delegates entirely to LoggedVariableValueList.xorDecode and adds no logic of its own.
     */
    public static String decodeText(String input) { return LoggedVariableValueList.xorDecode(input); }
}
