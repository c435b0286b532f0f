/*
 * Abstract REST controller for a subtype of CustomQuery, offering list, create, read, update,
 * single and bulk delete, plus zip export and import. A concrete subclass passes in a service, an
 * exporter and an importer. These three final fields are the controller's only state and are
 * shared by every request. The CRUD handlers hand straight to the service, while export and import
 * move a zip archive that holds an XSSF workbook beside whatever other entries the exporter writes
 * and the importer reads.
 */
package com.garritia.mono.custom_datasource.base.restcontrollers;

import com.garritia.mono.auth.model.CurrentUser;
import com.garritia.mono.custom_datasource.base.d.c_kb;
import com.garritia.mono.custom_datasource.base.d.d.d.c_qx;
import com.garritia.mono.custom_datasource.base.d.d.d.c_so;
import com.garritia.mono.custom_datasource.base.model.CustomQuery;
import com.garritia.mono.shared.exceptions.c_en;
import com.garritia.mono.symbol.restcontrollers.SymbolController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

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

public abstract class CustomQueryController<T extends CustomQuery, TService extends c_kb<T>> {

    private final c_kb<T> customQueryService;
    private final c_qx<T> customQueryImporter;
    private final c_so<T, TService> customQueryExporter;

    /**
     * The exporter comes before the importer here, the reverse of the field order, so subclasses
     * must pass them in this order.
     */
    public CustomQueryController(c_kb<T> customQueryService,
                                 c_so<T, TService> customQueryExporter,
                                 c_qx<T> customQueryImporter) {
        this.customQueryService = customQueryService;
        this.customQueryExporter = customQueryExporter;
        this.customQueryImporter = customQueryImporter;
    }

    @GetMapping
    public Collection<T> getCustomQueries(@RequestParam(name = "projectId", required = false) Integer projectId) {
        // Without a projectId every query is fetched through m_l; with one, m_x is given the id
        // instead.
        if (projectId == null) {
            return customQueryService.m_l();
        } else {
            return customQueryService.m_x(projectId);
        }
    }

    @PostMapping
    public ResponseEntity<T> createCustomQuery(@Valid @RequestBody T customQueryDTO, UriComponentsBuilder uriComponentsBuilder) {
        // The entity returned by m_wx, not the request body, supplies the id expanded into the
        // Location URI and the body sent back.
        T customQuery = customQueryService.m_wx(customQueryDTO);

        return ResponseEntity.created(uriComponentsBuilder.path(SymbolController.m_sea("")).buildAndExpand(customQuery.getId()).toUri()).body(customQuery);

    }

    @GetMapping("/{customQueryId}")
    public T getCustomQuery(@PathVariable("customQueryId") Integer customQueryId) {
        return customQueryService.m_q(customQueryId);
    }

    @DeleteMapping("/{customQueryId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteCustomQuery(@PathVariable("customQueryId") Integer customQueryId) {
        customQueryService.m_e(customQueryId);
    }

    @PutMapping("/{customQueryId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateCustomQuery(@PathVariable("customQueryId") Integer customQueryId, @Valid @RequestBody T customQueryDTO) {
        customQueryService.m_eq(customQueryId, customQueryDTO);
    }

    /**
     * The params condition means this DELETE on the base path only matches requests that carry
     * customQueryIds.
     */
    @DeleteMapping(value = "", params = "customQueryIds")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteCustomQueriesByIds(@RequestParam("customQueryIds") Integer[] customQueryIds) {
        // List.of rejects null elements, so an array holding a null fails here with a
        // NullPointerException before the service is reached.
        customQueryService.m_ds(List.of(customQueryIds));
    }

    @GetMapping("/export")
    public ResponseEntity<byte[]> exportCustomQueries(
            @RequestParam(value = "projectId", required = false) Integer projectId,
            @RequestParam(value = "includeIds", required = false, defaultValue = "false") boolean includeIds
    ) throws IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(baos)) {
            Workbook workbook = new XSSFWorkbook();

            // The exporter runs first and may add its own entries to the zip while filling the
            // workbook, so the workbook always lands as the last entry.
            customQueryExporter.m_rdb(zos, workbook, projectId, includeIds);

            zos.putNextEntry(new ZipEntry(SymbolController.m_sea("")));
            // The workbook bytes are staged in their own buffer, then copied into the open entry.
            ByteArrayOutputStream workbookBaos = new ByteArrayOutputStream();
            workbook.write(workbookBaos);
            workbookBaos.writeTo(zos);
            zos.closeEntry();
        }
        // baos is read only after the try block has closed zos, so the finished archive, including
        // its trailing central directory, is what gets sized and sent.
        return ResponseEntity.ok()
                .header(CurrentUser.m_sea(""), SymbolController.m_sea(""))
                .contentType(MediaType.APPLICATION_OCTET_STREAM)
                .contentLength(baos.size())
                .body(baos.toByteArray());
    }

    @PostMapping("/import")
    public ResponseEntity<?> importCustomQueries(@RequestParam("file") MultipartFile file) {
        // An empty upload gets a 400 without touching the file system.
        if (!file.isEmpty()) {
            File tmpFile = null;
            try {
                // ZipFile needs a file on disk, so the upload is copied to a temp file first. The
                // finally block deletes it on every exit path, including the early 400 and the
                // successful return.
                tmpFile = File.createTempFile(SymbolController.m_sea(""), CurrentUser.m_sea(""));
                file.transferTo(tmpFile);
                try (ZipFile zipFile = new ZipFile(tmpFile)) {
                    // Only the first non-directory entry whose name ends with the given suffix is
                    // used; later matches are ignored.
                    ZipEntry excelFileEntry = Collections.list(zipFile.entries()).stream()
                            .filter(e -> !e.isDirectory() && e.getName().endsWith(CurrentUser.m_sea("")))
                            .findFirst().orElse(null);

                    if (excelFileEntry == null) {
                        return ResponseEntity.badRequest().body(SymbolController.m_sea(""));
                    }

                    try (XSSFWorkbook workbook = new XSSFWorkbook(zipFile.getInputStream(excelFileEntry))) {
                        // The importer gets the open zip as well as the workbook so it can read
                        // other entries. Both stay open until the importer returns.
                        return ResponseEntity.ok(customQueryImporter.m_o(workbook, zipFile));
                    }
                }
            } catch (IOException e) {
                // Failures while copying, opening or reading the archive are rethrown wrapped in
                // c_en.
                throw new c_en(e);
            } finally {
                if (tmpFile != null)
                    tmpFile.delete();
            }
        } else {
            return ResponseEntity.badRequest().body(CurrentUser.m_sea(""));
        }
    }

    // Decodes a string by XOR-ing its characters from the end, alternating keys 26 and 79.
    public static String m_sea(Object encoded) {
        // A non-String argument fails here with ClassCastException, and null fails at length().
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        int index = length - 1;
        while (index >= 0) {
            chars[index] = (char) (text.charAt(index) ^ 26);
            index--;
            // This break handles odd lengths. For length 3, indexes 2 and 0 take key 26 and index
            // 1 takes 79.
            if (index < 0) {
                break;
            }
            chars[index] = (char) (text.charAt(index) ^ 79);
            index--;
        }
        return new String(chars);
    }
}
