/*
 * Serves units over HTTP. Reads, deletes, creation and updates pass to UnitService, while Excel
 * import and export go through UnitExcel with an in-memory XSSF workbook. It also holds m_sea, a
 * static character-wise XOR transform, with decode as an alias. The handlers themselves call the
 * m_sea of other classes, not this one.
 */
package com.garritia.mono.unit.restcontrollers;

import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.report.restcontrollers.ReportController;
import com.garritia.mono.shared.exceptions.FileReadException;
import com.garritia.mono.unit.services.UnitExcel;
import com.garritia.mono.unit.services.UnitService;
import com.garritia.mono.unit.model.Unit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.Collection;
import java.util.List;

import jakarta.validation.Valid;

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

@RestController
@RequestMapping("/api/units")
public class UnitController {

    private final UnitService unitService;
    private final UnitExcel unitExcel;

    public UnitController(UnitService unitService, UnitExcel unitExcel) {
        this.unitService = unitService;
        this.unitExcel = unitExcel;
    }

    // XORs the characters from the end backwards, alternating between two keys
    public static String m_sea(Object encoded) {
        // The cast fails with ClassCastException for a non-String, and a null argument fails at
        // length().
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        int secondKey = (3 ^ 5) << 4 ^ (3 << 2 ^ 1);
        int firstKey = 3 << 3 ^ (2 ^ 5);
        // Positions are counted from the end. For length 3, index 2 uses firstKey, 1 uses
        // secondKey and 0 uses firstKey again. Since XOR undoes itself, applying m_sea twice gives
        // back the input.
        int index = length - 1;
        while (index >= 0) {
            chars[index] = (char) (text.charAt(index) ^ firstKey);
            index--;
            // Stops after a firstKey step when the input length is odd, so the secondKey step
            // never runs at index -1.
            if (index < 0) {
                break;
            }
            chars[index] = (char) (text.charAt(index) ^ secondKey);
            index--;
        }
        return new String(chars);
    }

    @GetMapping
    public Collection<Unit> getUnits() {
        return unitService.getUnits();
    }

    @GetMapping("/{unitId}")
    public Unit getUnit(@PathVariable("unitId") String unitId) {
        return unitService.getUnit(unitId);
    }

    @DeleteMapping("/{unitId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteUnit(@PathVariable("unitId") String unitId) {
        unitService.deleteUnit(unitId);
    }

    /**
     * The params condition separates this bulk delete on /api/units from the single delete by path
     * id. All ids in unitIds are handed to deleteUnits in one list.
     */
    @DeleteMapping(value = "", params = { "unitIds" })
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteUnitsByIds(@RequestParam("unitIds") String[] unitIds) {
        unitService.deleteUnits(List.of(unitIds));
    }

    /**
     * An empty upload gets 400 with a body from SetValueRequest.m_sea. Otherwise the parsed
     * workbook goes to importUnits and its result comes back with 200. An IOException while
     * reading is rethrown as FileReadException.
     */
    @PostMapping("/import")
    public ResponseEntity<?> importUnits(@RequestParam("file") MultipartFile file) {
        // Check if file empty
        if (!file.isEmpty()) {
            try (XSSFWorkbook workbook = new XSSFWorkbook(file.getInputStream())) {
                return ResponseEntity.ok(unitExcel.importUnits(workbook));
            } catch (IOException e) {
                throw new FileReadException(e);
            }
        }

        return ResponseEntity.badRequest().body(SetValueRequest.m_sea(""));
    }

    /**
     * includeIds defaults to false. The workbook is written to memory and closed before the bytes
     * are sent, with the header name and value taken from m_sea calls on other classes.
     */
    @GetMapping("/export")
    public ResponseEntity<byte[]> exportUnits(@RequestParam(name = "includeIds", required = false, defaultValue = "false") boolean includeIds) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try (XSSFWorkbook workbook = new XSSFWorkbook()) {
            unitExcel.exportUnits(workbook, includeIds);
            workbook.write(baos);
        }

        return ResponseEntity.ok()
                .header(ReportController.m_sea(""), SetValueRequest.m_sea(""))
                .contentType(MediaType.APPLICATION_OCTET_STREAM)
                .contentLength(baos.size())
                .body(baos.toByteArray());
    }

    @PostMapping
    public ResponseEntity<Unit> createUnit(@Valid @RequestBody Unit unit, UriComponentsBuilder uriComponentsBuilder) {
        unit = unitService.createUnit(unit);
        URI uri = uriComponentsBuilder.path(ReportController.m_sea("")).buildAndExpand(unit.getId()).toUri();
        return ResponseEntity.created(uri).body(unit);
    }

    @PutMapping("/{unitId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateUnit(@PathVariable("unitId") String unitId, @Valid @RequestBody Unit unit) {
        unitService.updateUnit(unitId, unit);
    }

    /**
     * Gives the same result as m_sea for any argument.
     */
    public static String decode(Object input) { return m_sea(input); }
}
