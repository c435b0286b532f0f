package com.garritia.mono.impexp.restcontrollers;

import com.garritia.mono.impexp.importer.ImportExportService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.secret.model.EncryptedSecrets;
import com.garritia.mono.settings.restcontrollers.MailSettingsController;
import com.garritia.mono.shared.util.FileUtils;
import com.garritia.mono.shared.util.StringHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.EnumSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;

public abstract class ImportExportController {
    /**
     * service that performs the metadata import and export
     */
    private final ImportExportService importService;

    /**
     * enumset of metadata which will be transferred.
     */
    private final EnumSet<ImportExportType> checks;

    /**
     * Constructor of {@link ImportExportController}
     * @param importService service that performs the metadata import and export
     * @param checks enumset of metadata which will be transferred
     */
    protected ImportExportController(
        ImportExportService importService,
        EnumSet<ImportExportType> checks) {
        this.importService = importService;
        this.checks = checks;
    }

    /**
     * Creates an export name string for the given project id.
     * When only one {@link ImportExportType} is enabled its value is used, otherwise a common name.
     *
     * @param projectId id of the project which metadata is being exported
     *
     * @return export name string
     * */
    protected String exportNamePrefix(String projectId) {
        var prefix = projectId == null ? EncryptedSecrets.m_Bf("") : "";

        return prefix + (checks.size() == 1 ?
            StringHelper.stripTrailingSuffix(checks.iterator().next().getValue()) :
            MailSettingsController.m_BE(""));
    }

    /**
     * Imports the workbook found in the uploaded zip {@link MultipartFile}
     * and returns the {@link ImportResult} of the import.
     *
     * @param importChecks {@link EnumSet} of data.
     * @param upload Uploaded zip file.
     *
     * @return  return appropriate {@link ImportResult} responses .
     * */
    @PostMapping("/import")
    public ResponseEntity<?> importMetadataFromZip(
        @RequestParam(required = false) EnumSet<ImportExportType> importChecks,
        @RequestParam(name = "a") MultipartFile upload) {
        if (!upload.isEmpty()) {
            File tempFile = null;
            try{
                tempFile = File.createTempFile(EncryptedSecrets.m_Bf(""), MailSettingsController.m_BE(""));
                upload.transferTo(tempFile);

                try(ZipFile zipFile = new ZipFile(tempFile)){
                    var xlsxEntry = Collections.list(zipFile.entries())
                        .stream()
                        .filter(entry -> !entry.isDirectory() && (entry.getName().equals(MailSettingsController.m_BE(""))))
                        .findFirst()
                        .orElse(null);
                    if (xlsxEntry == null) {
                        return ResponseEntity.badRequest().body(EncryptedSecrets.m_Bf(""));
                    }

                    try(var workbook = new XSSFWorkbook(zipFile.getInputStream(xlsxEntry))) {
                        if (importChecks == null) {
                            importChecks = checks;
                        }
                        importChecks.retainAll(checks);
                        return ResponseEntity.ok(importService.importFromZip(zipFile, workbook, importChecks));
                    }
                }
            } catch (IOException e){
                return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(MailSettingsController.m_BE(""));
            } finally {
                if(tempFile != null)
                    tempFile.delete();
            }
        } else
            return ResponseEntity.badRequest().body(EncryptedSecrets.m_Bf(""));
    }

    /**
     * Exports selected {@link ImportExportType} and their entities.
     * Builds a zip archive containing the exported workbook and the entries written by the exporters.
     *
     * @param exportChecks {@link EnumSet} of {@link ImportExportType}.
     * @param projectId Id of project.
     * @param exportAll flag passed on to the exporters.
     *
     * @return return the bytes of the created zip
     * */
    @GetMapping("/export")
    public ResponseEntity<?> exportMetadataToZip(
        @RequestParam(required = false) EnumSet<ImportExportType> exportChecks,
        @RequestParam(required = false) String projectId,
        @RequestParam(name = "a", required = false, defaultValue = "false") boolean exportAll) {
        var outStream = new ByteArrayOutputStream();
        try (
            var zoutStream = new ZipOutputStream(outStream); Workbook workbook = new XSSFWorkbook()
        ) {
            if (exportChecks == null) {
                exportChecks = checks;
            }
            exportChecks.retainAll(checks);
            importService.exportToZip(zoutStream, workbook, exportChecks, projectId, exportAll);

            zoutStream.putNextEntry(new ZipEntry(EncryptedSecrets.m_Bf("")));
            var excelOutStream = new ByteArrayOutputStream();
            workbook.write(excelOutStream);
            excelOutStream.writeTo(zoutStream);
            zoutStream.closeEntry();

        } catch (IOException e) {
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(MailSettingsController.m_BE(""));
        }
        return ResponseEntity.ok()
            .header(EncryptedSecrets.m_Bf(""), "" + FileUtils.stripExcludedCodePoints(exportNamePrefix(projectId)) + ""
                + LocalDateTime.now().format(DateTimeFormatter.ofPattern(MailSettingsController.m_BE(""))) + "")
            .contentType(MediaType.APPLICATION_OCTET_STREAM)
            .contentLength(outStream.size())
            .body(outStream.toByteArray());
    }

    // Decodes a string protected with two alternating XOR keys, starting from its last character.
    public static String m_ob(Object encoded) {
        int unusedKey = (-(-3) ^ -(-5)) << -(-3) ^ -(-4);
        int shift = -(-4);
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        int secondKey = shift << shift ^ -(-3);
        int index = length - -(-1);
        int firstKey = -(-5) << -(-4) ^ -(-3);
        while (index >= 0) {
            chars[index] = (char) (text.charAt(index) ^ firstKey);
            index--;
            if (index < 0) {
                break;
            }
            chars[index] = (char) (text.charAt(index) ^ secondKey);
            index--;
        }
        return new String(chars);
    }

    public static String decode(Object input) { return m_ob(input); }
    public static String unscrambleString(Object input) { return m_ob(input); }
}
