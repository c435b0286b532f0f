/*
 * Writes every info entry to the info sheet through ExcelUtils. Each column is described as a key
 * plus a getter that yields the row's value.
 */
package com.garritia.mono.info.d.d;

import com.garritia.mono.info.model.Info;
import com.garritia.mono.info.repositories.InfoRepository;
import com.garritia.mono.shared.util.ExcelUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Writes the info entries to a sheet of a workbook, one row each; the id column only when asked for.
 */
@Service
public class InfoExportService {

    static final String SHEET_NAME = "info";
    static final String ID = "id";
    static final String CATEGORY = "category";
    static final String NAME = "name";
    static final String INFO = "info";

    private final InfoRepository repository;

    public InfoExportService(InfoRepository repository) {
        this.repository = repository;
    }

    @Transactional(readOnly = true)
    public void exportToWorkbook(Workbook workbook, boolean includeIds) {
        // LinkedHashMap keeps insertion order, so iterating the columns gives id when present,
        // then category, name and info.
        Map<String, Function<Info, Object>> columns = new LinkedHashMap<>();
        if (includeIds) {
            columns.put(ID, Info::getId);
        }
        columns.put(CATEGORY, Info::getCategory);
        columns.put(NAME, Info::getName);
        columns.put(INFO, Info::getInfo);
        // findAll runs inside this method's read-only transaction, which also covers writing the
        // sheet.
        ExcelUtils.writeExcelSheet(workbook, SHEET_NAME, repository.findAll(), columns, true);
    }
}
