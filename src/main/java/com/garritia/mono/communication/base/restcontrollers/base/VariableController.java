/*
 * Abstract, generic Spring REST base controller for variables, built on one variable service, one
 * Excel exporter and one Excel importer. Lombok generates the constructor from the three final
 * fields. The GET mappings share one path and are told apart by which query parameters are
 * present, so the parameter set a client sends chooses the lookup. Export and import follow the
 * same workbook flow as the connection controller, with the import steps written inline.
 */
package com.garritia.mono.communication.base.restcontrollers.base;

import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueList;

import com.garritia.mono.communication.base.d.d.c_db;
import com.garritia.mono.communication.base.d.e.d.c_mv;
import com.garritia.mono.communication.base.d.e.d.c_nw;
import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.base.model.Device;
import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.VariableFilter;
import com.garritia.mono.custom_datasource.sql.model.metadata.FunctionMetadata;
import com.garritia.mono.login.restcontrollers.LoginController;
import com.garritia.mono.shared.exceptions.c_en;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.validation.Valid;

import lombok.AllArgsConstructor;
import org.apache.poi.ss.usermodel.Workbook;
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
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * The generated constructor takes the fields in declaration order (service, exporter, importer),
 * so reordering them changes the signature that subclasses call.
 */
@AllArgsConstructor
public abstract class VariableController<TConnection extends Connection<TDevice>,
        TDevice extends Device<TConnection, TFrame>,
        TFrame extends Frame<TDevice, TVariable>,
        TVariable extends Variable<TFrame, TDevice, TConnection>> {

    /**
     * Every endpoint except the export and import ones goes through this service.
     */
    private final c_db<TConnection, TDevice, TFrame, TVariable> variableService;
    private final c_mv<TConnection, TDevice, TFrame, TVariable> variableExporter;
    private final c_nw<TConnection, TDevice, TFrame, TVariable> variableImporter;

    /**
     * Matches only when projectId is in the query, so the unfiltered branch runs only for an empty
     * value such as projectId=.
     */
    @GetMapping(params = "projectId")
    public Collection<TVariable> getVariables(@RequestParam(name = "projectId", required = false) Integer projectId) {
        if (projectId == null) {
            return variableService.m_l();
        } else {
            return variableService.m_x(projectId);
        }
    }

    @DeleteMapping(value = "", params = "variableIds")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteVariablesByIds(@RequestParam("variableIds") Integer[] variableIds) {
        variableService.m_ju(List.of(variableIds));
    }

    /**
     * Spring resolves the Pageable from the request's paging and sorting parameters; the page
     * holds only variables of the given project.
     */
    @GetMapping(value = "/pages", params = "projectId")
    public Page<TVariable> getVariablesByPages(@RequestParam(name = "projectId") Integer projectId, Pageable pageable) {
        return variableService.m_lx(projectId, pageable);
    }

    /**
     * As with projectId above, the unfiltered list is only returned when frameId is present but
     * empty.
     */
    @GetMapping(params = {"frameId"})
    public Collection<TVariable> getVariablesByFrameId(@RequestParam(name = "frameId", required = false) Integer frameId) {
        if (frameId == null) {
            return variableService.m_l();
        } else {
            return variableService.m_nv(frameId);
        }
    }

    /**
     * Arrays.asList keeps null elements and gives a fixed-size list backed by the request array,
     * unlike the List.of used for deletion.
     */
    @GetMapping(params = "variableIds")
    public Collection<TVariable> getVariablesByIds(@RequestParam("variableIds") Integer[] variableIds) {
        return variableService.m_qy(Arrays.asList(variableIds));
    }

    /**
     * A query with both projectId and name also fits getVariables, but Spring picks this mapping
     * because its params condition is more specific.
     */
    @GetMapping(params = {"projectId", "name"})
    public TVariable getVariableByName(@RequestParam("projectId") Integer projectId,
                                       @RequestParam("name") String name) {
        return variableService.m_pr(projectId, name);
    }

    @GetMapping("/{variableId}")
    public TVariable getVariable(@PathVariable("variableId") Integer variableId) {
        return variableService.m_q(variableId);
    }

    @GetMapping(value = "/export", params = {"projectId", "includeIds"})
    public ResponseEntity<byte[]> exportVariables(@RequestParam(name = "projectId", required = false) Integer projectId,
                                                  @RequestParam(name = "includeIds",required = false, defaultValue = "false") boolean includeIds) throws IOException {
        // Same in-memory export flow as the connection controller; both resources are closed when
        // the block exits.
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream(); Workbook workbook = new XSSFWorkbook()) {

            variableExporter.m_yab(workbook,projectId, includeIds);
            workbook.write(outputStream);


            // Header name and value come from m_sea calls on other classes; the body length
            // matches the content length.
            return ResponseEntity
                    .ok()
                    .header(FunctionMetadata.m_sea(""), LoginController.m_sea(""))
                    .contentType(MediaType.APPLICATION_OCTET_STREAM)
                    .contentLength(outputStream.size())
                    .body(outputStream.toByteArray());
        }
    }

    @PostMapping
    public ResponseEntity<TVariable> createVariable(@Valid @RequestBody TVariable variable, UriComponentsBuilder uriBuilder) {
        // The saved variable replaces the request body, so its assigned id is expanded into the
        // Location template.
        variable = variableService.m_uw(variable);
        URI newResourceUri = uriBuilder.path(FunctionMetadata.m_sea(""))
                .buildAndExpand(variable.getId())
                .toUri();

        return ResponseEntity.created(newResourceUri).body(variable);
    }

    @PutMapping("/{variableId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateVariable(@PathVariable("variableId") Integer variableId,
                               @Valid @RequestBody TVariable variable) {
        variableService.m_zx(variableId, variable);
    }

    @DeleteMapping("/{variableId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteVariable(@PathVariable("variableId") Integer variableId) {
        variableService.m_e(variableId);
    }

    /**
     * The filter comes in the body of a DELETE and is validated before the service removes the
     * matching variables.
     */
    @DeleteMapping("/filter")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteVariablesByFilter(@Valid @RequestBody VariableFilter variableFilter) {
        variableService.m_dx(variableFilter);
    }

    @PutMapping
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void upsertVariables(@Valid @RequestBody Collection<TVariable> variables) {
        // Saves the whole validated collection in one service call; the meaning of the true flag
        // is left to the service.
        variableService.m_vh(variables, true);
    }

    @PostMapping("/import")
    public ResponseEntity<?> importVariables(@RequestParam("file") MultipartFile file) {
        // Repeats the connection controller's import helper inline: an empty file gives 400, and a
        // readable one gives 200 with the importer's result.
        if (!file.isEmpty()) {
            try (XSSFWorkbook workbook = new XSSFWorkbook(file.getInputStream())) {
                return ResponseEntity.ok(variableImporter.m_o(workbook, null));
            } catch (IOException e) {
                // Unchecked wrapper for a failure to read or parse the upload.
                throw new c_en(e);
            }
        }
        return ResponseEntity.badRequest().body(LoginController.m_sea(""));
    }

    /**
     * This and the four methods below all delegate to LoggedVariableValueList.xorDecode with the
     * input unchanged.
     */
    public static String decode(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String decodeText(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String m_Jx(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String m_dS(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String unscramble(String input) { return LoggedVariableValueList.xorDecode(input); }
}
