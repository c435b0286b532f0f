/*
 * Reads a named sheet of a POI workbook into Language entities. The first row is the header, and
 * each later row gives one Language per language column that holds a value. extractModel walks the
 * rows and passes each row, with the header, to extractRowLanguages, which pairs header and row
 * cells by column index. Each result is wrapped with the sheet name and its 1-based row number. A
 * row that throws is counted as an error with a notification, and the rest of the sheet is still
 * read.
 */
package com.garritia.mono.language.impexp;

import static org.apache.poi.ss.usermodel.Row.MissingCellPolicy.RETURN_BLANK_AS_NULL;

import com.garritia.mono.communication.protocols.opcda.model.Leaf;
import com.garritia.mono.impexp.model.ExtractResult;
import com.garritia.mono.impexp.model.ExtractedItem;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.language.model.Language;
import com.garritia.mono.search.model.SearchResult;
import com.garritia.mono.shared.util.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.stereotype.Component;

@Component
public class LanguageExcelExtractor implements ModelExtractor<Language> {

    /**
     * Example: header [Key, empty-text header, en, de] with row [greeting, note, Hello, Hallo]
     * gives two entries, en=Hello and de=Hallo, both with key greeting and description note.
     * getLastCellNum is one past the last header cell, or -1 for a header without cells, which
     * makes every range below empty.
     */
    private Collection<Language> extractRowLanguages(Row headerRow, Row row, ZipFile zipFile) {

        List<Language> languages = new ArrayList<>();

        // The key text comes from the first column headed Key whose row cell is not blank; when
        // there is none, the empty result goes to TextUtils.orDefault along with a fallback value.
        String keyText = TextUtils.orDefault(
            IntStream.range(0, headerRow.getLastCellNum())
                .mapToObj(i -> Pair.of(headerRow.getCell(i, RETURN_BLANK_AS_NULL), row.getCell(i, RETURN_BLANK_AS_NULL)))
                .flatMap(p -> {
                    if (p.getLeft() == null || p.getRight() == null) {
                        return Stream.empty();
                    }

                    // getStringCellValue throws for a numeric cell, so such a cell in any scanned
                    // column fails the whole row.
                    if (!p.getLeft().getStringCellValue().equals("Key")) {
                        return Stream.empty();
                    }

                    return Stream.ofNullable(p.getRight().getStringCellValue());
                })
                .findFirst()
                .orElse(""),
            SearchResult.decodeString("")
        );

        // The description comes from the first column whose header cell holds empty text; that
        // column is excluded from the language columns below.
        String dscText = IntStream.range(0, headerRow.getLastCellNum())
            .mapToObj(i -> Pair.of(headerRow.getCell(i, RETURN_BLANK_AS_NULL), row.getCell(i, RETURN_BLANK_AS_NULL)))
            .flatMap(p -> {
                if (p.getLeft() == null || p.getRight() == null) {
                    return Stream.empty();
                }

                if (!p.getLeft().getStringCellValue().equals("")) {
                    return Stream.empty();
                }

                return Stream.ofNullable(p.getRight().getStringCellValue());
            })
            .findFirst()
            .orElse("");

        // Every other column with both a header and a value is taken as a language code, and all
        // its entries share the key and description found above.
        IntStream.range(0, headerRow.getLastCellNum())
            .mapToObj(i -> Pair.of(headerRow.getCell(i, RETURN_BLANK_AS_NULL), row.getCell(i, RETURN_BLANK_AS_NULL)))
            .filter(p -> p.getLeft() != null && p.getRight() != null)
            .filter(p -> !p.getLeft().getStringCellValue().equals("Key"))
            .filter(p -> !p.getLeft().getStringCellValue().equals(""))
            .forEach(p -> {
                String lang = p.getLeft().getStringCellValue();
                String value = p.getRight().getStringCellValue();

                if (TextUtils.isNotEmpty(lang) && TextUtils.isNotEmpty(value)) {
                    Language language = new Language();
                    language.setKey(keyText);
                    language.setLang(lang);
                    language.setValue(value);
                    language.setDsc(dscText);

                    languages.add(language);
                }
            });

        return languages;
    }

    @Override
    public ExtractResult<Language> extractModel(Workbook activeWorkbook, String sheetName, ZipFile zipFile) {
        int itemCount = 0;
        int errorCount = 0;
        List<ExtractedItem<Language>> items = new ArrayList<>();
        List<String> notifications = new ArrayList<>();

        // A missing sheet, or one with no rows, returns an empty result with one notification
        // instead of throwing.
        Sheet sheet = activeWorkbook.getSheet(sheetName);

        if (sheet == null) {
            notifications.add(Leaf.decodeString("").formatted(sheetName));
            return new ExtractResult<>(itemCount, errorCount, items, notifications);
        }

        Iterator<Row> rowIterator = sheet.iterator();

        if (!rowIterator.hasNext()) {
            notifications.add(SearchResult.decodeString("").formatted(sheetName));
            return new ExtractResult<>(itemCount, errorCount, items, notifications);
        }

        // The first row the iterator yields is the header; POI iterates only rows that exist in
        // the sheet, so leading rows never created are skipped.
        Row headerRow = rowIterator.next();

        while (rowIterator.hasNext()) {
            Row row = rowIterator.next();

            try {
                Collection<Language> languages = extractRowLanguages(headerRow, row, zipFile);

                items.addAll(
                    languages.stream()
                        .map(p -> new ExtractedItem<>(sheetName, row.getRowNum() + 1, p))
                        .collect(Collectors.toList())
                );

                // itemCount counts Language entries, not rows: a row with three filled language
                // columns adds 3.
                itemCount += languages.size();
            } catch (Exception e) {
                notifications.add(Leaf.decodeString("").formatted(row.getRowNum() + 1, sheetName, e.getMessage()));
                errorCount++;
            }
        }

        return new ExtractResult<>(itemCount, errorCount, items, notifications);
    }
}
