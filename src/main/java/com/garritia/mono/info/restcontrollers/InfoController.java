/*
 * Exposes Info records over REST under /api/info and hands each request to one of three injected
 * services. Reads, creates, updates and deletes go to InfoService. An uploaded .xlsx file is
 * parsed into an XSSFWorkbook and passed to InfoImportService. Export fills a new in-memory
 * workbook through InfoExportService and returns its bytes as a download. The controller keeps no
 * state of its own beyond these services.
 */
package com.garritia.mono.info.restcontrollers;

import com.garritia.mono.communication.base.restcontrollers.VariableControllerFacade;
import com.garritia.mono.config.ConfigStrings;
import com.garritia.mono.info.d.InfoService;
import com.garritia.mono.info.d.d.InfoExportService;
import com.garritia.mono.info.d.d.InfoImportService;
import com.garritia.mono.info.model.Info;
import com.garritia.mono.shared.exceptions.FileProcessingException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

import jakarta.validation.Valid;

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
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * {@link InfoController} class is responsible for INFO CRUD operations
 */

@RestController
@RequestMapping("/api/info")
public class InfoController {

    private final InfoService infoService;
    private final InfoImportService importService;
    private final InfoExportService exportService;

    public InfoController(InfoService infoService, InfoImportService importService, InfoExportService exportService) {
        this.infoService = infoService;
        this.importService = importService;
        this.exportService = exportService;
    }

    /**
     * Plain GET with no query parameters returns every Info; the category-and-name variant below
     * takes priority when both parameters are present.
     */
    @GetMapping
    public Collection<Info> getInfo() {
        return infoService.findAll();
    }

    @GetMapping("/{infoId}")
    public Info getInfo(@PathVariable("infoId") String infoId) {
        return infoService.findById(infoId);
    }

    /**
     * The params condition routes a GET to this handler only when both category and name are
     * supplied; with only one of them, the request falls back to the list endpoint.
     */
    @GetMapping(params = {"category", "name"})
    public Info getInfoByCategoryAndName(@RequestParam("category") String category, @RequestParam("name") String name) {
        return infoService.findByCategoryAndName(category, name);
    }

    @PostMapping
    public ResponseEntity<Info> createInfo(@Valid @RequestBody Info _info, UriComponentsBuilder uriComponentsBuilder) {
        // The response uses the entity returned by create, so the Location header and body carry
        // the id assigned on save rather than any id in the request body.
        var info = infoService.create(_info);
        // Builds the Location URI from the current request's base URI plus a path template
        // expanded with the new id, and answers 201 Created with the saved entity.
        return ResponseEntity
                .created(uriComponentsBuilder.path(ConfigStrings.decodeText("")).buildAndExpand(info.getId()).toUri())
                .body(info);
    }

    @PutMapping("/{infoId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateInfo(@PathVariable("infoId") String infoId, @Valid @RequestBody Info info) {
        infoService.update(infoId, info);
    }

    @DeleteMapping("/{infoId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteInfo(@PathVariable("infoId") String infoId) {
        infoService.delete(infoId);
    }
    /**
     * Selected only when an infoIds parameter exists; Spring fills the array from repeated or
     * comma-separated values, so ?infoIds=a,b arrives as ["a","b"].
     */
    @DeleteMapping(value = "", params = {"infoIds"})
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteInfosByIds(@RequestParam("infoIds") String[] infoIds) {
        infoService.deleteByIds(List.of(infoIds));
    }

    @PostMapping("/import")
    public ResponseEntity<?> importInfo(@RequestParam("file") MultipartFile multipartFile) {
        // Rejects an absent or zero-byte upload with 400 before POI tries to parse it.
        if (multipartFile.isEmpty())
            return ResponseEntity.badRequest().body(VariableControllerFacade.decodeText(""));

        // Try-with-resources closes the workbook after import; an IOException while reading the
        // stream is rethrown unchecked as FileProcessingException.
        try (XSSFWorkbook xssfWorkbook = new XSSFWorkbook(multipartFile.getInputStream())) {
            return ResponseEntity.ok(importService.importFromWorkbook(xssfWorkbook,null));
        } catch (IOException e) {
            throw new FileProcessingException(e);
        }

    }

    @GetMapping("/export")
    public ResponseEntity<byte[]> exportInfo(@RequestParam(name = "includeIds",
            required = false, defaultValue = "false") boolean includeIds) throws IOException {

        // The whole exported file is held in memory so its exact length can be set on the
        // response.
        var byteArrayOutputStream = new ByteArrayOutputStream();

        // The workbook is written to the buffer inside the try block, because closing it first
        // would leave nothing to write.
        try (Workbook workbook = new XSSFWorkbook()) {
            exportService.exportToWorkbook(workbook,includeIds);
            workbook.write(byteArrayOutputStream);
        }

        // Content length is taken from the filled buffer, so it matches the body bytes exactly;
        // includeIds defaults to false when the parameter is omitted.
        return ResponseEntity.ok()
                .header(ConfigStrings.decodeText(""), VariableControllerFacade.decodeText(""))
                .contentType(MediaType.APPLICATION_OCTET_STREAM)
                .contentLength(byteArrayOutputStream.size())
                .body(byteArrayOutputStream.toByteArray());
    }

}
