/*
 * REST endpoints under /api/monitorTables. They list, read, create, update and delete monitor
 * tables, list a table's variables, and export or import tables as .xlsx workbooks. Each handler
 * hands off to one of the three collaborators injected by the constructor and returns its result,
 * with Spring doing JSON conversion and status codes. Export builds a workbook in memory and
 * returns its bytes, and import parses the uploaded file as a workbook before passing it on.
 */
package com.garritia.mono.variable_monitor.restcontrollers;

import com.garritia.mono.animation.model.ScriptDto;
import com.garritia.mono.custom_datasource.sql.model.metadata.ParameterColumnMetadata;
import com.garritia.mono.shared.exceptions.c_en;
import com.garritia.mono.variable_monitor.d.c_m;
import com.garritia.mono.variable_monitor.d.d.c_ig;
import com.garritia.mono.variable_monitor.d.d.c_ue;
import com.garritia.mono.variable_monitor.model.MonitorTable;
import com.garritia.mono.variable_monitor.model.MonitorVariable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collection;

import javax.validation.Valid;

import org.apache.poi.ss.usermodel.Workbook;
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
@RequestMapping("/api/monitorTables")
public class MonitorTableController {

    private final c_m monitorTableService;

    private final c_ue monitorTableExporter;

    private final c_ig monitorTableImporter;

    @Autowired
    public MonitorTableController(c_m monitorTableService, c_ue monitorTableExporter,
                                  c_ig monitorTableImporter) {
        this.monitorTableService = monitorTableService;
        this.monitorTableExporter = monitorTableExporter;
        this.monitorTableImporter = monitorTableImporter;
    }

    @GetMapping
    public Collection<MonitorTable> getMonitorTables(@RequestParam(name = "projectId", required = false) Integer projectId) {
        // Without a projectId, m_l is called with no argument; otherwise m_x receives the id.
        if (projectId == null) {
            return this.monitorTableService.m_l();
        }
        return this.monitorTableService.m_x(projectId);
    }

    @GetMapping("/{monitorTableId}/monitorVariables")
    public Collection<MonitorVariable> getMonitorVariables(@PathVariable("monitorTableId") Integer monitorTableId) {
        return monitorTableService.m_g(monitorTableId);
    }

    /**
     * projectId may be null and is passed on unchanged; includeIds defaults to false when absent.
     */
    @GetMapping("/export")
    public ResponseEntity<byte[]> exportMonitorTables(@RequestParam(name = "projectId", required = false ) Integer projectId,
                                             @RequestParam(name = "includeIds", defaultValue = "false", required = false) boolean includeIds) 
                                                                                                            throws IOException {

        // The inner try closes the workbook after it is written into the buffer, so the byte array
        // and Content-Length come from the complete file. Closing a ByteArrayOutputStream keeps
        // its bytes, so the response can still be built inside the outer try.
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            try (Workbook workbook = new XSSFWorkbook()) {
                monitorTableExporter.m_pka(workbook, projectId, includeIds);
                workbook.write(out);
            }
            // Sent as binary, with an extra header whose name and value come from m_sea calls.
            return ResponseEntity
                    .ok()
                    .header(ScriptDto.m_sea(""),
                            ParameterColumnMetadata.m_sea(""))
                    .contentType(MediaType.APPLICATION_OCTET_STREAM)
                    .contentLength(out.size())
                    .body(out.toByteArray());
        }
    }

    @PostMapping("/import")
    public ResponseEntity<?> importMonitorTables(@RequestParam("file") MultipartFile monitorTablesExcelFile) {

        // An upload with no content gets a 400 response before any parsing.
        if (monitorTablesExcelFile.isEmpty()) {
            return ResponseEntity
                    .badRequest()
                    .body(ParameterColumnMetadata.m_sea(""));
        }
        
        // XSSFWorkbook parses only the OOXML (.xlsx) format. Read failures are rethrown as c_en
        // wrapping the IOException.
        try (XSSFWorkbook workbook = new XSSFWorkbook(monitorTablesExcelFile.getInputStream())) {
            // The importer receives the workbook and null as its second argument, and the imported
            // tables come back with status 200.
            Collection<MonitorTable> importMonitorTables = this.monitorTableImporter.m_o(workbook, null);
            return ResponseEntity.ok(importMonitorTables);
        } catch (IOException e) {
            throw new c_en(e);
        }
    }


    @GetMapping("/{monitorTableId}")
    public MonitorTable getMonitorTable(@PathVariable("monitorTableId") Integer monitorTableId) {
        return monitorTableService.m_q(monitorTableId);
    }

    @PostMapping
    public ResponseEntity<MonitorTable> createMonitorTable(@Valid @RequestBody MonitorTable monitorTable,
                                                UriComponentsBuilder uriComponentsBuilder) {
        monitorTable = monitorTableService.m_n(monitorTable);
        // The Location URI fills the path template with the id of the table that m_n returns, not
        // the id in the request body.
        return ResponseEntity
                .created(uriComponentsBuilder.path(ScriptDto.m_sea("")).buildAndExpand(monitorTable.getId()).toUri())
                .body(monitorTable);
    }


    @PutMapping("/{monitorTableId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateMonitorTable(@PathVariable("monitorTableId") Integer monitorTableId,
                                   @Valid @RequestBody MonitorTable monitorTable) {
        monitorTableService.m_b(monitorTableId, monitorTable);
    }

    @DeleteMapping("/{monitorTableId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteMonitorTable(@PathVariable("monitorTableId") Integer monitorTableId) {
        monitorTableService.m_e(monitorTableId);
    }
}
