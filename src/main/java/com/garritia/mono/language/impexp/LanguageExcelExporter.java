/*
 * Builds the "Languages" worksheet of a workbook export: a bold blue header row of "Key", an
 * unnamed description column, then every distinct language in priority order, followed by one row
 * per distinct translation key. Language records are fetched once and indexed into two maps keyed
 * by language and key, so each cell is a map lookup with an empty-string fallback. LANGUAGE_ORDER
 * reads the static LANGUAGE_PRIORITIES table, which the static initializer fills before any sort
 * can run.
 */
package com.garritia.mono.language.impexp;

import com.garritia.mono.broadcast.model.BroadcastCountResponse;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.WorkbookExporter;
import com.garritia.mono.language.model.Language;
import com.garritia.mono.language.service.LanguageService;
import com.garritia.mono.mail.model.MailerWithSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipOutputStream;

import lombok.RequiredArgsConstructor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class LanguageExcelExporter implements WorkbookExporter {

    private static final String KEY_COLUMN = "Key";
    private static final String EMPTY_STRING = "";
    private static final String SHEET_NAME = "Languages";

    /**
     * Entries are added in ascending priority order, so the first entry whose text matches a
     * language name is also its best-ranked one.
     */
    private static final List<LanguagePriority> LANGUAGE_PRIORITIES = new ArrayList<>();

    static {
        LANGUAGE_PRIORITIES.add(new LanguagePriority(MailerWithSettings.decodeText(""), 1));
        LANGUAGE_PRIORITIES.add(new LanguagePriority(BroadcastCountResponse.decodeText(""), 2));
        LANGUAGE_PRIORITIES.add(new LanguagePriority(MailerWithSettings.decodeText(""), 3));
        LANGUAGE_PRIORITIES.add(new LanguagePriority(BroadcastCountResponse.decodeText(""), 4));
        LANGUAGE_PRIORITIES.add(new LanguagePriority(MailerWithSettings.decodeText(""), 5));
        LANGUAGE_PRIORITIES.add(new LanguagePriority(BroadcastCountResponse.decodeText(""), 6));
        LANGUAGE_PRIORITIES.add(new LanguagePriority(MailerWithSettings.decodeText(""), 7));
    }

    /**
     * language service
     */
    private final LanguageService languageService;

    /**
     * Ranks each name by the first priority entry whose text appears anywhere in its lowercased
     * form, not only at the start; a name matching nothing gets Integer.MAX_VALUE and falls to the
     * end. Equal ranks fall back to case-insensitive alphabetical order, so a name matching
     * priority 2 sorts before one matching nothing, and two unmatched names sort alphabetically.
     */
    private static final Comparator<String> LANGUAGE_ORDER = (lang1, lang2) -> {
        var priority1 = LANGUAGE_PRIORITIES.stream()
                .filter(p -> lang1.toLowerCase().contains(p.prefix))
                .map(p -> p.priority)
                .findFirst().orElse(Integer.MAX_VALUE);

        var priority2 = LANGUAGE_PRIORITIES.stream()
                .filter(p -> lang2.toLowerCase().contains(p.prefix))
                .map(p -> p.priority)
                .findFirst().orElse(Integer.MAX_VALUE);

        if (priority1.equals(priority2)) {
            return lang1.compareToIgnoreCase(lang2);
        }
        return priority1.compareTo(priority2);
    };

    /**
     * Callers without the EXPORT_LANGUAGES authority are rejected before any sheet is created.
     */
    @PreAuthorize("hasAuthority('EXPORT_LANGUAGES')")
    @Override
    public void exportWorkbook(ZipOutputStream zipOutputStream, Workbook workbook, String dataPath, boolean includeNavigation) {
        Sheet sheet = workbook.createSheet(SHEET_NAME);
        Row headerRow = sheet.createRow(0);

        CellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setFillForegroundColor(IndexedColors.RED.getIndex());
        cellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        var headerFont = workbook.createFont();
        headerFont.setBold(true);
        headerFont.setColor(IndexedColors.BLUE.getIndex());
        var headerCellStyle = workbook.createCellStyle();
        headerCellStyle.setFont(headerFont);

        //bring languages
        List<String> languages = new ArrayList<>(languageService.findDistinctLangs());

        //sort by priority, then alphabetically
        Collections.sort(languages, LANGUAGE_ORDER);

        // The two fixed columns are inserted after sorting so the comparator never moves them; the
        // empty-string header marks the description column. A language whose name is literally
        // "Key" or empty would be filled as one of those columns instead.
        languages.add(0, KEY_COLUMN);
        languages.add(1, EMPTY_STRING);

        for (int i = 0; i < languages.size(); i++) {
            Cell headerCell = headerRow.createCell(i);
            headerCell.setCellValue(languages.get(i));
            headerCell.setCellStyle(headerCellStyle);
        }

        Collection<Language> allLanguages = languageService.getAllLanguages();

        // Keys keep the first-seen order of the language records, so row order follows the
        // service's result order rather than being sorted.
        List<String> keys = allLanguages.stream()
                .map(Language::getKey)
                .distinct()
                .collect(Collectors.toList());

        // Collectors.toMap throws IllegalStateException if two records share a language and key,
        // and NullPointerException on a null value, so either case aborts the export.
        Map<LanguageKey, String> languageMap = allLanguages.stream().collect(Collectors.toMap(
                language -> new LanguageKey(language.getLang(), language.getKey()),
                Language::getValue));

        // Null descriptions become an empty string here, which keeps toMap from rejecting them.
        Map<LanguageKey, String> descriptionMap = allLanguages.stream().collect(Collectors.toMap(
                language -> new LanguageKey(language.getLang(), language.getKey()),
                language -> language.getDsc() == null ? EMPTY_STRING : language.getDsc()));

        // Row 0 holds the header, so data rows start at 1.
        int rowIndex = 1;
        for (String key : keys) {
            Row row = sheet.createRow(rowIndex++);
            for (int j = 0; j < languages.size(); j++) {
                Cell cell = row.createCell(j);

                String lang = languages.get(j);

                if (lang.equals(KEY_COLUMN)) {
                    cell.setCellValue(key);
                } else if (lang.equals(EMPTY_STRING)) {
                    // Descriptions come from the records of the single language named by this
                    // decoded constant, not from each column's language; a key with no record
                    // there gets an empty cell.
                    cell.setCellValue(descriptionMap.getOrDefault(new LanguageKey(BroadcastCountResponse.decodeText(""), key), EMPTY_STRING));
                } else {
                    cell.setCellValue(languageMap.getOrDefault(new LanguageKey(lang, key), EMPTY_STRING));
                }
            }
        }
        // Sizing runs after every row is written because autoSizeColumn measures the cells already
        // present.
        for (int i = 0; i < languages.size(); i++) {
            sheet.autoSizeColumn(i);
        }
    }


    /**
     * Reports the same LANGUAGE type that LanguageImporter uses as its check type.
     */
    @Override
    public ImportExportType getExportSettings() {
        return ImportExportType.LANGUAGE;
    }

}
