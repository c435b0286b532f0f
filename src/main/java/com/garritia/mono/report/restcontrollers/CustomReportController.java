/*
 * Serves custom reports over REST under /api/customReports. Listing, fetching, creating, updating
 * and deleting go through CustomReportService, while the exporter and importer move reports to and
 * from Excel workbooks. Export fills an in-memory XSSF workbook and returns its bytes as a
 * download; import reads an uploaded workbook and returns what the importer produces. A static
 * m_sea helper turns an encoded string back into text by XOR.
 */
package com.garritia.mono.report.restcontrollers;

import com.garritia.mono.config.ReportConstants;
import com.garritia.mono.report.d.CustomReportService;
import com.garritia.mono.report.d.d.CustomReportImporter;
import com.garritia.mono.report.d.d.CustomReportExporter;
import com.garritia.mono.report.model.CustomReport;
import com.garritia.mono.shared.exceptions.ReportException;
import com.garritia.mono.system.model.Stats;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

import javax.validation.Valid;

import lombok.AllArgsConstructor;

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

@AllArgsConstructor
@RestController
@RequestMapping("/api/customReports")
public class CustomReportController {

  private final CustomReportService reportService;
  private final CustomReportExporter exporter;
  private final CustomReportImporter importer;

  @GetMapping
  public Collection<CustomReport> getCustomReports(
      @RequestParam(name = "projectId", required = false) Integer projectId) {
    Collection<CustomReport> reports;
    // Without projectId every report comes from m_l; with one, m_x is asked for that project only.
    if (projectId == null) {
      reports = reportService.m_l();
    } else {
      reports = reportService.m_x(projectId);
    }
    return reports;
  }

  /**
   * The params condition makes both projectId and includeIds mandatory in the query string for
   * this mapping to match, despite required = false.
   */
  @GetMapping(value = "/export", params = {"projectId", "includeIds"})
  public ResponseEntity<byte[]> exportReports(
      @RequestParam(name = "projectId", required = false) Integer projectId,
      @RequestParam(name = "includeIds", required = false, defaultValue = "false") boolean includeIds) throws IOException {

    ByteArrayOutputStream excelContent = new ByteArrayOutputStream();
    // The workbook is filled and written into the byte buffer while still open, and
    // try-with-resources closes it before the response is built.
    try (Workbook workbook = new XSSFWorkbook()) {
      exporter.m_jta(workbook, projectId, includeIds);
      workbook.write(excelContent);
    }

    return ResponseEntity.ok()
        .header(ReportConstants.m_sea(""), new String[]{Stats.m_sea("")})
        .contentType(MediaType.APPLICATION_OCTET_STREAM)
        .contentLength(excelContent.size())
        .body(excelContent.toByteArray());
  }

  @PostMapping
  public ResponseEntity<CustomReport> createCustomReport(@Valid @RequestBody CustomReport customReport,
      UriComponentsBuilder uriBuilder) {
    // The saved entity returned by the service replaces the request body, so its generated id
    // feeds the Location URI of the 201 response.
    customReport = reportService.m_tl(customReport);
    return ResponseEntity
        .created(uriBuilder.path(ReportConstants.m_sea("")).buildAndExpand(customReport.getId()).toUri())
        .body(customReport);
  }

  // Decodes an encoded string by XOR-ing its characters from the end with two alternating keys
  public static String m_sea(Object encoded) {
    // The cast throws ClassCastException for an argument that is not a String.
    String source = (String) encoded;
    int length = source.length();
    char[] chars = new char[length];
    // Operator precedence makes oddKey (5 << 3) ^ 5, which is 40 ^ 5 = 45, while evenKey is 40.
    int evenKey = 5 << 3;
    int oddKey = 5 << 3 ^ 5;
    int index = length - 1;
    // Keys alternate backward from the last character: for length 3, index 2 uses 45, index 1 uses
    // 40 and index 0 uses 45, so each position's key depends on the string's length parity.
    while (index >= 0) {
      chars[index] = (char) (source.charAt(index) ^ oddKey);
      index--;
      // Ends the loop once the first character of an odd-length input has been decoded.
      if (index < 0) {
        break;
      }
      chars[index] = (char) (source.charAt(index) ^ evenKey);
      index--;
    }
    return new String(chars);
  }

  @PutMapping("/{customReportId}")
  @ResponseStatus(HttpStatus.NO_CONTENT)
  public void updateCustomReport(@PathVariable("customReportId")
                           Integer customReportId, @Valid
                           @RequestBody CustomReport customReport) {
    reportService.m_nh(customReportId, customReport);
  }

  @GetMapping("/{customReportId}")
  public CustomReport getCustomReport(@PathVariable("customReportId")
  Integer customReportId) {
    return reportService.m_q(customReportId);
  }

  /**
   * Matches the collection URL only when customReportIds is present, so it does not clash with the
   * single-id delete below.
   */
  @DeleteMapping(value = "", params = "customReportIds")
  @ResponseStatus(HttpStatus.NO_CONTENT)
  public void deleteCustomReportsByIds(@RequestParam("customReportIds")
                                       Integer[] customReportIds) {
    reportService.m_pa(List.of(customReportIds));
  }

  @DeleteMapping("/{customReportId}")
  @ResponseStatus(HttpStatus.NO_CONTENT)
  public void deleteCustomReport(@PathVariable("customReportId")
  Integer customReportId) {
    reportService.m_e(customReportId);
  }

  @PostMapping("/import")
  public ResponseEntity<?> importReports(@RequestParam("file") MultipartFile multiPartFile) {
    // An empty upload gets a 400 with a message from the Stats helper and never reaches the
    // importer.
    if (!multiPartFile.isEmpty()) {
      try (XSSFWorkbook workbook = new XSSFWorkbook(multiPartFile.getInputStream())) {
        Object result = importer.m_o(workbook, null);
        return ResponseEntity.ok(result);
      } catch (IOException e) {
        // ReportException must be unchecked, because this handler declares no thrown exceptions;
        // read failures surface through it.
        throw new ReportException(e);
      }
    } else {
      return ResponseEntity.badRequest().body(Stats.m_sea(""));
    }
  }
}
