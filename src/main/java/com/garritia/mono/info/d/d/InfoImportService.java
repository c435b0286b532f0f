/*
 * Imports the info sheet of a workbook into the info repository, one row at a time.
 * importFromWorkbook passes the sheet and importRow to ExcelUtils.importSheetWithConsumer, which
 * calls importRow with the header row and each data row. importRow reads every cell as text under
 * its header. It then looks for an existing entry, first by id and then by category and name,
 * creates one only if both lookups miss, and saves it. The whole sheet is imported inside one
 * transaction.
 */
package com.garritia.mono.info.d.d;

import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.info.model.Info;
import com.garritia.mono.info.repositories.InfoRepository;
import com.garritia.mono.shared.util.ExcelUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Reads the info sheet written by {@link InfoExportService}: a row with a known id, or with the category and name
 * of an existing entry, updates that entry; any other row makes a new one.
 */
@Service
public class InfoImportService {

    private final InfoRepository repository;

    public InfoImportService(InfoRepository repository) {
        this.repository = repository;
    }

    /**
     * @param zipFile archive sent along with the workbook; info rows refer to no file in it
     */
    @Transactional
    public ImportResult importFromWorkbook(Workbook workbook, ZipFile zipFile) {
        // Only the sheet named by InfoExportService.SHEET_NAME is read; the zip file is not passed
        // on.
        return ExcelUtils.importSheetWithConsumer(workbook, InfoExportService.SHEET_NAME, this::importRow);
    }

    private void importRow(Row headerRow, Row row) {
        // DataFormatter returns each cell as the text the sheet shows, so a numeric id or name
        // comes back as a string. Reading it with getStringCellValue would fail on a numeric cell.
        DataFormatter formatter = new DataFormatter();
        Map<String, String> values = new HashMap<>();
        // Only columns with a header cell are read. A cell that is absent in the row stores null,
        // while a cell that exists but is blank stores an empty string.
        for (Cell header : headerRow) {
            Cell cell = row.getCell(header.getColumnIndex());
            values.put(formatter.formatCellValue(header), cell == null ? null : formatter.formatCellValue(cell));
        }
        String id = values.get(InfoExportService.ID);
        String category = values.get(InfoExportService.CATEGORY);
        String name = values.get(InfoExportService.NAME);

        // A blank or missing id skips the id lookup. An id that is not found falls through to the
        // category-and-name lookup instead of failing. For example, a row with a stale id and
        // category "a", name "b" updates the existing a/b entry.
        Info info = id == null || id.isBlank() ? null : repository.findById(id).orElse(null);
        if (info == null) {
            info = repository.findOneByCategoryAndName(category, name);
        }
        if (info == null) {
            info = new Info();
        }
        // Category, name and info are always overwritten from the row, even on a match. A blank
        // cell sets the field to an empty string, and a column missing from the sheet sets it to
        // null.
        info.setCategory(category);
        info.setName(name);
        info.setInfo(values.get(InfoExportService.INFO));
        repository.save(info);
    }
}
