/*
 * Serves trace tables over HTTP. Listing, reading, creating, updating and deleting pass straight
 * to traceTableService. Export and import go through traceTableExporter and traceTableImporter,
 * using an Apache POI XSSF workbook held in memory. The three collaborators are injected once
 * through the constructor, and the controller keeps no other state.
 */
package com.garritia.mono.trace_table.restcontrollers;

import com.garritia.mono.custom_datasource.base.restcontrollers.CustomQueryController;
import com.garritia.mono.map.model.MapVariableDto;
import com.garritia.mono.shared.exceptions.c_en;
import com.garritia.mono.trace_table.d.c_w;
import com.garritia.mono.trace_table.d.d.c_km;
import com.garritia.mono.trace_table.d.d.c_mo;
import com.garritia.mono.trace_table.model.TraceTable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.Collection;

import javax.validation.Valid;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.util.UriComponentsBuilder;

@RestController
@RequestMapping("/api/traceTables")
public class TraceTableController {
    private final c_km traceTableImporter;
    private final c_mo traceTableExporter;
    private final c_w traceTableService;

    @Autowired
    public TraceTableController(c_w traceTableService, c_mo traceTableExport,  c_km traceTableImporter) {
        this.traceTableService = traceTableService;
        this.traceTableExporter = traceTableExport;
        this.traceTableImporter = traceTableImporter;
    }

    /**
     * A missing projectId sends the call to m_l; a given one goes to m_x with that id.
     */
    @GetMapping
    public Collection<TraceTable> getTraceTables(@RequestParam(name = "projectId", required = false) Integer projectId) {
        if (projectId == null) {
            return traceTableService.m_l();
        } else {
            return traceTableService.m_x(projectId);
        }
    }

    @GetMapping("/{traceTableId}")
    public TraceTable getTraceTable(@PathVariable("traceTableId") Integer traceTableId) {
        return traceTableService.m_q(traceTableId);
    }

    @DeleteMapping("/{traceTableId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteTraceTable(@PathVariable("traceTableId") Integer traceTableId) {
        traceTableService.m_e(traceTableId);
    }

    @PostMapping
    public ResponseEntity<TraceTable> createTraceTable(@Valid @RequestBody TraceTable traceTable, UriComponentsBuilder uriComponentsBuilder) {
        traceTable = traceTableService.m_xc(traceTable);
        // The path template comes from m_sea, and buildAndExpand substitutes the id into it.
        URI uri = uriComponentsBuilder.path(MapVariableDto.m_sea("")).buildAndExpand(traceTable.getId()).toUri();
        return ResponseEntity.created(uri).body(traceTable);
    }

    /**
     * Answers 204 with no body after handing both the path id and the validated body to m_sc.
     */
    @PutMapping("/{traceTableId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateTraceTable(@PathVariable("traceTableId") Integer traceTableId, @Valid @RequestBody TraceTable traceTable) {
        traceTableService.m_sc(traceTableId, traceTable);
    }

    /**
     * The params condition lets this mapping match only when both projectId and includeIds are in
     * the query. Because of that, their required=false and default value never take effect here.
     */
    @GetMapping(value = "/export", params = { "projectId", "includeIds" })
    public ResponseEntity<byte[]> exportTraceTables(@RequestParam(name = "projectId", required = false) Integer projectId,
                                                @RequestParam(name = "includeIds", required = false, defaultValue = "false") boolean includeIds) throws IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // The workbook is filled and written into the byte buffer inside try-with-resources, so it
        // is closed before the response is built. The whole file is held in memory.
        try (XSSFWorkbook workbook = new XSSFWorkbook()) {
            traceTableExporter.m_zba(workbook, projectId, includeIds);
            workbook.write(baos);
        }

        // The header name and value come from m_sea, and Content-Length is the buffer's exact byte
        // count.
        return ResponseEntity.ok()
                .header(MapVariableDto.m_sea(""), CustomQueryController.m_sea(""))
                .contentType(MediaType.APPLICATION_OCTET_STREAM)
                .contentLength(baos.size())
                .body(baos.toByteArray());
    }

    /**
     * An empty upload gets 400 with a body from m_sea. Otherwise the workbook is parsed from the
     * upload stream and m_o's result is returned with 200. An IOException while reading is
     * rethrown wrapped in c_en.
     */
    @PostMapping("/import")
    public ResponseEntity<?> importTraceTables(@RequestParam("file") MultipartFile file) {
        // Check if file empty
        if (!file.isEmpty()) {
            try (XSSFWorkbook workbook = new XSSFWorkbook(file.getInputStream())) {
                return ResponseEntity.ok(traceTableImporter.m_o(workbook, null));
            } catch (IOException e) {
                throw new c_en(e);
            }
        }

        return ResponseEntity.badRequest().body(CustomQueryController.m_sea(""));
    }

}
