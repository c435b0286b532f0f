package com.garritia.mono.shared.util;

import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.project.model.ProjectLocationDto;
import com.garritia.mono.shared.aspects.SpaceFilterAspect;
import com.garritia.mono.shared.functions.RowProcessor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Utility helpers that translate between Excel workbooks and backend domain
 * collections.
 *
 * <p>It wraps Apache POI calls to create sheets with styled headers from a
 * collection, and to read sheets row by row into an {@link ImportResult},
 * optionally passing a ZIP archive to the row processor. Cells whose value
 * cannot be computed get the error text and a red style; rows that fail to
 * import are counted and reported in the {@link ImportResult} instead of
 * halting the full import.</p>
 */
public class ExcelUtils {

    /**
     * For building an excel sheet by using a generic collection.
     *
     * @param workbook        workbook object
     * @param sheetName       sheet name to be created
     * @param data            items to be modeled in a row
     * @param propertyMapping map of the property name and its value as a
     *                        function of the object
     * @param <T>             model item type
     */
    public static <T> void writeExcelSheet(Workbook workbook, String sheetName, Collection<T> data,
                                           Map<String, Function<T, Object>> propertyMapping, boolean includeKeyColumn) {

        Sheet sheet = workbook.createSheet(sheetName);

        Row headerRow = sheet.createRow(0);

        // Cell style for cells with errors
        CellStyle errorCellStyle = workbook.createCellStyle();
        errorCellStyle.setFillForegroundColor(IndexedColors.RED.getIndex());
        errorCellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);

        // Header font and cell style
        Font headerFont = workbook.createFont();
        headerFont.setBold(true);
        headerFont.setColor(IndexedColors.BLUE.getIndex());
        CellStyle headerStyle = workbook.createCellStyle();
        headerStyle.setFont(headerFont);

        String[] fieldNames = propertyMapping.keySet().stream()
                .filter(column -> includeKeyColumn || !column.equals(ProjectLocationDto.decodeString("")))
                .toArray(String[]::new);

        for (int i = 0; i < fieldNames.length; ) {

            Cell cell = headerRow.createCell(i);
            cell.setCellValue(fieldNames[i++]);
            cell.setCellStyle(headerStyle);

        }

        int rowNum = 1;
        for (T item : data) {

            Row row = sheet.createRow(rowNum++);

            for (int field = 0; field < fieldNames.length; ) {

                Cell cell = row.createCell(field++);

                try {

                    Object value = propertyMapping.get(fieldNames[field - 1]).apply(item);

                    if (value == null) {
                        continue;
                    }

                    if (value instanceof Number number) {
                        cell.setCellValue(number.doubleValue());
                    } else if (value instanceof Boolean boolName) {
                        cell.setCellValue(boolName);
                    } else if (value instanceof Date date) {
                        cell.setCellValue(date);
                    } else if (value instanceof Calendar calendar) {
                        cell.setCellValue(calendar);
                    } else {
                        cell.setCellValue(value.toString());
                    }
                } catch (Exception e) {

                    cell.setCellValue(e.toString());
                    cell.setCellStyle(errorCellStyle);

                }
            }

        }

        for (int field = 0; field < fieldNames.length; field++) {
            sheet.autoSizeColumn(field);
        }

    }

    /**
     * For reading data from spreadsheet to import.
     *
     * @param workbook  apache poi workbook
     * @param sheetName sheet to be imported
     * @param zipFile   imported file
     * @param processor function that transforms an input row into an
     *                  impexp model object
     * @return import operation result
     */
    private static ImportResult importSheet(Workbook workbook, String sheetName, ZipFile zipFile, Object processor) {

        int successCount = 0;
        int failCount = 0;
        List<String> messages = new ArrayList<>();

        Sheet dashboardsSheet = workbook.getSheet(sheetName);

        if (dashboardsSheet == null) {
            messages.add(SpaceFilterAspect.decodeString("").formatted(sheetName));
            return new ImportResult(successCount, failCount, messages);
        }

        Iterator<Row> rowIterator = dashboardsSheet.iterator();

        if (!rowIterator.hasNext()) {
            messages.add(ProjectLocationDto.decodeString("").formatted(sheetName));
            return new ImportResult(successCount, failCount, messages);
        }

        Row headerRow = rowIterator.next();

        while (rowIterator.hasNext()) {
            Row currentRow = rowIterator.next();
            try {
                if (zipFile == null) {
                    ((BiConsumer<Row, Row>) processor).accept(headerRow, currentRow);
                } else {
                    ((RowProcessor<ZipFile, Row, Row>) processor).process(zipFile, headerRow, currentRow);
                }

                successCount++;
            } catch (Exception e) {
                messages.add(
                        SpaceFilterAspect.decodeString("").formatted(currentRow.getRowNum() + 1, e.getMessage()));
                failCount++;
            }
        }

        return new ImportResult(successCount, failCount, messages);
    }

    public static ImportResult importSheetWithZip(Workbook workbook, String sheetName,
                                                  ZipFile zipFile, RowProcessor<ZipFile, Row, Row> processor) {

        return importSheet(workbook, sheetName, zipFile, processor);
    }

    public static ImportResult importSheetWithConsumer(Workbook workbook, String sheetName,
                                                       BiConsumer<Row, Row> processor) {

        return importSheet(workbook, sheetName, null, processor);
    }

}
