/*
 * Abstract REST controller for data sources, meant to be subclassed per entity type with its own
 * mapping. Each CRUD endpoint forwards straight to one method of the injected service. Export and
 * import go through an exporter that fills an Excel workbook and an importer that reads an
 * uploaded .xlsx file. All three collaborators arrive through the Lombok-generated constructor.
 */
package com.garritia.mono.custom_datasource.base.restcontrollers;

import com.garritia.mono.communication.base.c_pma;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.custom_datasource.base.d.c_hb;
import com.garritia.mono.custom_datasource.base.d.d.d.c_dy;
import com.garritia.mono.custom_datasource.base.d.d.d.c_kz;
import com.garritia.mono.custom_datasource.base.model.CustomDatasource;
import com.garritia.mono.shared.exceptions.c_en;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

import javax.validation.Valid;

import lombok.RequiredArgsConstructor;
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

@RequiredArgsConstructor
public abstract class CustomDatasourceController<T extends CustomDatasource, TService extends c_hb<T>> {

    private final c_hb<T> service;
    private final c_dy<T, TService> exporter;
    private final c_kz<T> importer;

    @GetMapping
    public Collection<T> getCustomDatasources(@RequestParam(name = "projectId", required = false) Integer projectId) {
        // Without projectId the service's m_l supplies the list; with it, m_x is called with that
        // id.
        if(projectId == null){
            return service.m_l();
        }
        return service.m_x(projectId);
    }

    @GetMapping("/{customDatasourceId}")
    public T getCustomDatasource(@PathVariable("customDatasourceId") Integer customDatasourceId) {
        return service.m_q(customDatasourceId);
    }

    @PostMapping
    public ResponseEntity<T> createCustomDatasource(@Valid @RequestBody T customDatasource, UriComponentsBuilder uriBuilder) {
        // The reassignment matters: the Location URI and the body both use the object returned by
        // m_dz, not the request body.
        customDatasource = service.m_dz(customDatasource);
        // 201 Created, with Location built from the current request URI plus a template from
        // c_pma.m_sea, expanded with the entity id.
        return ResponseEntity
                .created(uriBuilder.path(c_pma.m_sea("")).buildAndExpand(customDatasource.getId())
                        .toUri()).body(customDatasource);
    }

    @PutMapping("/{customDatasourceId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateCustomDatasource(@PathVariable("customDatasourceId") Integer customDatasourceId,
                                       @Valid @RequestBody T customDatasource) {
        // Returns 204 with no body; the path id and the body are passed separately to m_rt.
        service.m_rt(customDatasourceId, customDatasource);
    }

    @DeleteMapping("/{customDatasourceId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteCustomDatasource(@PathVariable("customDatasourceId") Integer customDatasourceId) {
        service.m_e(customDatasourceId);
    }

    /**
     * Matches DELETE on the base path only when customDatasourceIds is present, so it does not
     * clash with other mappings.
     */
    @DeleteMapping(value = "", params = "customDatasourceIds")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteCustomDatasourcesByIds(@RequestParam(value = "customDatasourceIds") Integer[] customDatasourceIds) {
        // List.of throws NullPointerException if any array element is null.
        service.m_ds(List.of(customDatasourceIds));
    }

    @GetMapping("/export")
    public ResponseEntity<byte[]> exportCustomDatasources(@RequestParam(value = "projectId", required = false) Integer projectId,
                                                          @RequestParam(value = "includeIds", required = false, defaultValue = "false") boolean includeIds) throws IOException {
        // Try-with-resources closes the workbook and stream even when the export throws; the
        // IOException then propagates to the caller.
        try (
                final ByteArrayOutputStream bos = new ByteArrayOutputStream();
                final Workbook workbook = new XSSFWorkbook()
        ) {
            // A null projectId is passed through unchanged, and includeIds defaults to false.
            this.exporter.m_ndb(workbook, projectId, includeIds);
            workbook.write(bos);
            // contentLength is read after workbook.write, so it equals the full byte count sent.
            // Both the header name and its value come from m_sea calls.
            return ResponseEntity.ok()
                    .header(c_pma.m_sea(""), VariableValue.m_sea(""))
                    .contentType(MediaType.APPLICATION_OCTET_STREAM)
                    .contentLength(bos.size())
                    .body(bos.toByteArray());
        }
    }

    @PostMapping("/import")
    public ResponseEntity<?> importCustomDatasources(@RequestParam("file") MultipartFile file) {
        // An empty upload gets 400 with a message string, and the importer is never called.
        if (!file.isEmpty()) {
            try (
                    final XSSFWorkbook workbook = new XSSFWorkbook(file.getInputStream())
            ) {
                // Parses the upload as XSSF (.xlsx) and returns the importer's result as 200;
                // m_o's second argument is always null here.
                return ResponseEntity.ok(importer.m_o(workbook, null));
            } catch (IOException e) {
                // A read or parse failure is rethrown wrapped in c_en.
                throw new c_en(e);
            }
        } else {
            return ResponseEntity.badRequest().body(VariableValue.m_sea(""));
        }
    }
}
