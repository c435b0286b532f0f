/*
 * Writes every stored translation into a "Languages" sheet as a grid, with one row per translation
 * key and one column per language code, plus a leading Key column and a second column holding
 * descriptions. Language columns are ordered by COLUMN_COMPARATOR, which ranks a code by the first
 * SORT_RULES keyword it contains and falls back to case-insensitive alphabetical order. Cell
 * values are looked up in two maps keyed by LanguageKey, each built in one pass over
 * getAllLanguages. Export requires the EXPORT_LANGUAGES authority.
 */
package com.garritia.mono.language.excel;

import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.excel.Exporter;
import com.garritia.mono.language.model.Language;
import com.garritia.mono.language.service.LanguageService;
import com.garritia.mono.script.model.ScriptDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
public class LanguageExporter implements Exporter {
    private static final String SHEET_NAME = "Languages";
    private final LanguageService languageService;
    private static final String KEY_COLUMN = "Key";
    /**
     * Filled once in the static block in ascending priority order; the comparator takes the first
     * rule that matches, so this list order decides which priority a code gets.
     */
    private static final List<SortRule> SORT_RULES = new ArrayList<>();
    private static final String EMPTY_VALUE = "";
    private static final Comparator<String> COLUMN_COMPARATOR;

    static {
        SORT_RULES.add(new SortRule(VariableValue.decode(""), 1));
        SORT_RULES.add(new SortRule(ScriptDto.decode(""), 2));
        SORT_RULES.add(new SortRule(VariableValue.decode(""), 3));
        SORT_RULES.add(new SortRule(ScriptDto.decode(""), 4));
        SORT_RULES.add(new SortRule(VariableValue.decode(""), 5));
        SORT_RULES.add(new SortRule(ScriptDto.decode(""), 6));
        SORT_RULES.add(new SortRule(VariableValue.decode(""), 7));

        // Codes are lowercased before the contains check, so a rule keyword can only match if it
        // is itself lowercase.
        COLUMN_COMPARATOR = (a, b) -> {
            String lowerA = a.toLowerCase();
            String lowerB = b.toLowerCase();

            // A code that matches no rule gets Integer.MAX_VALUE and so sorts after every code
            // that matched one.
            Integer priorityA = SORT_RULES.stream()
                    .filter(rule -> lowerA.contains(rule.keyword))
                    .map(rule -> rule.priority)
                    .findFirst()
                    .orElse(Integer.MAX_VALUE);

            Integer priorityB = SORT_RULES.stream()
                    .filter(rule -> lowerB.contains(rule.keyword))
                    .map(rule -> rule.priority)
                    .findFirst()
                    .orElse(Integer.MAX_VALUE);

            // Equal priorities fall back to case-insensitive order; for example, if neither "DE"
            // nor "fr" matches a rule, both get MAX_VALUE and compareToIgnoreCase puts "DE" first.
            if (priorityA.equals(priorityB)) {
                return a.compareToIgnoreCase(b);
            }
            return priorityA.compareTo(priorityB);
        };
    }

    public LanguageExporter(LanguageService languageService) {
        this.languageService = languageService;
    }

    @Override
    @PreAuthorize("hasAuthority('EXPORT_LANGUAGES')")
    public void exportWorkbook(ZipOutputStream zipOutputStream, Workbook wb, String filename, boolean includeWidgets) {
        // Create sheets header row
        Sheet sheet = wb.createSheet(SHEET_NAME);
        // Row 0 holds the header, which is why the data rows below start at index 1.
        Row header = sheet.createRow(0);

        // fill style, created but not applied to any cell
        CellStyle headerStyle = wb.createCellStyle();
        headerStyle.setFillForegroundColor(IndexedColors.RED.getIndex());
        headerStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);

        //Create new font and alter it.
        Font headerFont = wb.createFont();
        headerFont.setBold(true);
        headerFont.setColor(IndexedColors.BLUE.getIndex());

        //Set font into style
        CellStyle headerCellStyle = wb.createCellStyle();
        headerCellStyle.setFont(headerFont);

        // Get all distinct language codes
        List<String> languageCodes = new ArrayList<>(languageService.findDistinctLangs());
        // Only the real language codes are sorted; Key is then inserted at index 0 and EMPTY_VALUE
        // at index 1, so those two fixed columns stay in front whatever the comparator does.
        Collections.sort(languageCodes, COLUMN_COMPARATOR);
        languageCodes.add(0, KEY_COLUMN);
        languageCodes.add(1, EMPTY_VALUE);

        // Create header cells for each language code (columns)
        for (int i = 0; i < languageCodes.size(); i++) {
            // The header text written here is also what the row loop compares against to decide
            // what goes into each column, so the two loops must use the same list.
            Cell cell = header.createCell(i);
            cell.setCellValue(languageCodes.get(i));
            cell.setCellStyle(headerCellStyle);
        }

        // Get all languages and prepare data
        Collection<Language> languages = languageService.getAllLanguages();

        // Group by key (rows) and language (columns)
        List<String> uniqueKeys = languages.stream()
                .map(Language::getKey)
                .distinct()
                .collect(Collectors.toList());

        // Collectors.toMap throws IllegalStateException when two entries share the same lang and
        // key, and it also throws on a null value, which is why the description map replaces a
        // null description with an empty string.
        Map<LanguageKey, String> languageValueMap = languages.stream()
                .collect(Collectors.toMap(
                        lang -> new LanguageKey(lang.getLang(), lang.getKey()),
                        Language::getValue
                ));

        // DSC a map for each language and key
        Map<LanguageKey, String> languageDscMap = languages.stream()
                .collect(Collectors.toMap(
                        lang -> new LanguageKey(lang.getLang(), lang.getKey()),
                        lang -> lang.getDsc() == null ? "" : lang.getDsc()
                ));

        // Fill rows for each key
        int rowIdx = 1;
        // uniqueKeys keeps the first-seen order from getAllLanguages, so there is exactly one row
        // per key, in the service's order.
        for (String key : uniqueKeys) {
            Row row = sheet.createRow(rowIdx++);
            int cellIdx = 0;

            for (int i = cellIdx; i < languageCodes.size(); i++) {
                Cell cell = row.createCell(i);
                String langCode = languageCodes.get(i);

                // The Key column gets the key itself, the EMPTY_VALUE column gets the description,
                // and every other column gets the translation for that code; the description is
                // always read from one fixed language's entry, so a key without that language gets
                // an empty description.
                if (langCode.equals(KEY_COLUMN)) {
                    cell.setCellValue(key);
                } else if (langCode.equals(EMPTY_VALUE)) {
                    // Description column
                    cell.setCellValue(languageDscMap.getOrDefault(new LanguageKey(ScriptDto.decode(""), key), ""));
                } else {
                    // A key with no translation in this language still gets a cell, holding an
                    // empty string.
                    String value = languageValueMap.getOrDefault(new LanguageKey(langCode, key), "");
                    cell.setCellValue(value);
                }
            }
        }

        // resize all columns to fit the content size
        for (int i = 0; i < languageCodes.size(); i++) {
            // Auto-sizing runs after all rows exist, because it measures the content already
            // written.
            sheet.autoSizeColumn(i);
        }
    }

    /**
     * Ties this exporter to the LANGUAGES type.
     */
    @Override
    public ImportExportType getFormat() {
        return ImportExportType.LANGUAGES;
    }
}
