/*
 * Moves units between the Units sheet of a spreadsheet workbook and UnitService. Export writes
 * every unit, with an optional Id column before the Unit column. Import matches each row's cells
 * to the header by column index and builds one Unit per row. It then hands the whole list to
 * saveUnits in one call, which updates or adds.
 */
package com.garritia.mono.unit.services;

import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.shared.util.ExcelUtils;
import com.garritia.mono.unit.model.Unit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.stereotype.Component;

/**
 * Writes the units to a sheet of a workbook and reads them back.
 */
@Component
public class UnitExcel {
    static final String SHEET_NAME = "Units";
    static final String ID_COLUMN = "Id";
    static final String UNIT_COLUMN = "Unit";

    private final UnitService unitService;

    public UnitExcel(UnitService unitService) {
        this.unitService = unitService;
    }

    public void exportUnits(Workbook workbook, boolean includeIds) {
        // LinkedHashMap keeps insertion order, so Id (when included) is always the first column
        // and Unit the last.
        Map<String, Function<Unit, Object>> columns = new LinkedHashMap<>();
        if (includeIds) {
            columns.put(ID_COLUMN, Unit::getId);
        }
        columns.put(UNIT_COLUMN, Unit::getUnit);
        ExcelUtils.writeExcelSheet(workbook, SHEET_NAME, unitService.getUnits(), columns, true);
    }

    public ImportResult importUnits(Workbook workbook) {
        List<Unit> units = new ArrayList<>();
        // The consumer runs once per data row, with the header row; what happens to a row that
        // throws is left to importSheetWithConsumer.
        ImportResult result = ExcelUtils.importSheetWithConsumer(workbook, SHEET_NAME, (header, row) -> {
            Unit unit = new Unit();
            for (Cell headerCell : header) {
                // Blank and missing cells both come back as null and are skipped, leaving that
                // field of the unit null.
                Cell cell = row.getCell(headerCell.getColumnIndex(), Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
                if (cell == null) {
                    continue;
                }
                // Numeric cells pass through String.valueOf(double), so an Id or Unit typed as the
                // number 5 arrives as "5.0"; any other cell is read as text.
                String value = cell.getCellType() == CellType.NUMERIC
                        ? String.valueOf(cell.getNumericCellValue()) : cell.getStringCellValue();
                // Header names match exactly and case-sensitively; columns other than Id and Unit
                // are ignored.
                if (ID_COLUMN.equals(headerCell.getStringCellValue())) {
                    unit.setId(value);
                } else if (UNIT_COLUMN.equals(headerCell.getStringCellValue())) {
                    unit.setUnit(value);
                }
            }
            // A row without a Unit value is rejected even if it has an Id.
            if (unit.getUnit() == null) {
                throw new IllegalArgumentException("No unit in row");
            }
            units.add(unit);
        });
        // Runs only after the whole sheet is read, and also when no rows were collected.
        unitService.saveUnits(units);
        return result;
    }
}
