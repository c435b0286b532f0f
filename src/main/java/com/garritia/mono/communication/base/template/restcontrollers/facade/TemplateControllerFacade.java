/*
 * Serves template endpoints under /api/templates that span every service in the injected list
 * rather than a single template family. The devices endpoint merges the device templates of all
 * those services, while export and import each go through a single workbook handled by
 * TemplateExporter and TemplateImporter. Export buffers the workbook in memory to set the content
 * length, and import rejects an empty upload with 400.
 */
package com.garritia.mono.communication.base.template.restcontrollers.facade;

import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueList;

import com.garritia.mono.communication.base.template.export.TemplateExporter;
import com.garritia.mono.communication.base.template.export.TemplateImporter;
import com.garritia.mono.communication.base.template.service.AbstractTemplateService;
import com.garritia.mono.communication.base.template.model.DeviceTemplate;
import com.garritia.mono.config.AppConfig;
import com.garritia.mono.language.model.LanguageFilter;
import com.garritia.mono.shared.exceptions.WorkbookReadException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/api/templates")
public class TemplateControllerFacade {

    private final TemplateExporter exportService;
    private final TemplateImporter importService;
    /**
     * Spring fills a constructor List parameter with every bean of the matching type, and the
     * devices endpoint reads all of them.
     */
    private final List<AbstractTemplateService<?, ?, ?, ?, ?, ?, ?>> queryService;

    public TemplateControllerFacade(
            TemplateExporter exportService,
            TemplateImporter importService,
            List<AbstractTemplateService<?, ?, ?, ?, ?, ?, ?>> queryService) {
        this.exportService = exportService;
        this.importService = importService;
        this.queryService = queryService;
    }

    @GetMapping("/devices")
    public Collection<DeviceTemplate<?>> getDevices() {
        // flatMap concatenates each service's device templates in list order, and the cast widens
        // each one to DeviceTemplate<?>; an empty service list gives an empty collection.
        return queryService.stream().flatMap(service -> service.findAllDeviceTemplates().stream().map(template -> (DeviceTemplate<?>) template)).collect(Collectors.toList());
    }

    @GetMapping("/export")
    public ResponseEntity<byte[]> exportTemplates(
            @RequestParam(name = "includeIds", required = false, defaultValue = "false")
                    boolean includeIds) throws IOException {
        var byteArrayOut = new ByteArrayOutputStream();

        try (Workbook workbook = new XSSFWorkbook()) {
            // Only the workbook and the includeIds flag are given; the first and third arguments
            // are passed as null.
            exportService.exportWorkbook(null, workbook, null, includeIds);
            workbook.write(byteArrayOut);
        }

        return ResponseEntity.ok()
                .header(LanguageFilter.decodeText(""), AppConfig.decodeText(""))
                .contentType(MediaType.APPLICATION_OCTET_STREAM)
                .contentLength(byteArrayOut.size()).body(byteArrayOut.toByteArray());
    }

    @PostMapping(value = "/import")
    public ResponseEntity<?> importTemplates(@RequestParam("file") final MultipartFile file) {
        if (!file.isEmpty()) {
            try (var workbook = new XSSFWorkbook(file.getInputStream())) {
                // The workbook is closed by try-with-resources after the importer returns, and its
                // result becomes the 200 body.
                return ResponseEntity.ok(importService.importFromWorkbook(workbook, null));
            } catch (IOException e) {
                throw new WorkbookReadException(e);
            }
        }

        return ResponseEntity.badRequest()
                .body(LanguageFilter.decodeText(""));
    }

    // XORs characters from the end, alternating between two keys
    public static String decodeText(Object value) {
        // computed but not used by the decoding
        int unusedKey = 5 << 4 ^ (3 << 2 ^ 3);
        // Uses the same end-first, alternating XOR walk as TemplateController.decodeText but with
        // different constant keys, so the same input gives a different output.
        String text = (String) value;
        char[] chars = new char[text.length()];
        int otherKey = (2 ^ 5) << 4 ^ (3 ^ 5) << 1;
        int lastKey = 5 << 3 ^ 4;
        int i = text.length() - 1;
        while (i >= 0) {
            chars[i] = (char) (text.charAt(i) ^ lastKey);
            i--;
            if (i < 0) {
                break;
            }
            chars[i] = (char) (text.charAt(i) ^ otherKey);
            i--;
        }
        return new String(chars);
    }

    /**
     * Passes input straight to LoggedVariableValueList.xorDecode and returns its result unchanged.
     */
    public static String m_sea(String input) { return LoggedVariableValueList.xorDecode(input); }
}
