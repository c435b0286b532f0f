/*
 * Reads a language sheet back into Language objects: the first row is the header, and each later
 * row yields one Language per column that has both a header code and a value, all sharing that
 * row's key and description. Problems are collected as formatted messages instead of being thrown.
 * A missing or empty sheet returns an empty result at once, and an exception from a row counts one
 * error before the loop moves on. The returned counter counts Language objects, not rows.
 */
package com.garritia.mono.language.excel;

import com.garritia.mono.animation.services.AnimationKeys;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.model.ExtractResult;
import com.garritia.mono.impexp.model.ExtractedItem;
import com.garritia.mono.language.model.Language;
import com.garritia.mono.mail.restcontrollers.MailController;
import com.garritia.mono.shared.util.StringHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.stereotype.Component;

@Component
public class LanguageExtractor implements SheetExtractor<Language> {

    @Override
    public ExtractResult<Language> extract(Workbook wb, String sheetName, ZipFile zipFile) {
        int counter = 0;
        int errorCount = 0;
        List<ExtractedItem<Language>> items = new ArrayList<>();
        List<String> messages = new ArrayList<>();

        Sheet sheet = wb.getSheet(sheetName);
        // A missing sheet returns zero counts, no items and one message formatted with the sheet
        // name.
        if (sheet == null) {
            String msg = AnimationKeys.decode("");
            messages.add(msg.formatted(sheetName));
            return new ExtractResult<>(counter, errorCount, items, messages);
        }

        Iterator<Row> rowIterator = sheet.iterator();
        // A sheet with no rows at all has no header to read, so it also returns early with one
        // message.
        if (!rowIterator.hasNext()) {
            String msg = MailController.decode("");
            messages.add(msg.formatted(sheetName));
            return new ExtractResult<>(counter, errorCount, items, messages);
        }

        // The header row is consumed once here and reused for every data row to map column
        // positions to codes.
        Row header = rowIterator.next();

        while (rowIterator.hasNext()) {
            Row currentRow = rowIterator.next();
            try {
                // Create Language objects for each language column
                Collection<Language> importedLanguages = extractLanguages(header, currentRow, zipFile);
                // getRowNum is zero-based, so adding 1 stores the row number as it appears in the
                // spreadsheet, in both items and error messages.
                List<ExtractedItem<Language>> extractedItems = importedLanguages.stream()
                        .map(result -> new ExtractedItem<Language>(sheetName, currentRow.getRowNum() + 1, result))
                        .collect(Collectors.toList());

                items.addAll(extractedItems);
                counter += importedLanguages.size();

            } catch (Exception ex) {
                String msg = AnimationKeys.decode("");
                errorCount++;
                // The failing row is dropped whole, so none of its languages are kept even if some
                // of its columns were readable.
                messages.add(msg.formatted(currentRow.getRowNum() + 1, sheetName, ex.getMessage()));
            }
        }
        return new ExtractResult<>(counter, errorCount, items, messages);
    }

    /**
     * Makes three passes over the header columns: find the key, find the description, then build
     * one Language for each remaining column. The key is checked by StringHelper.requireNonBlank
     * before any Language is built.
     */
    private Collection<Language> extractLanguages(Row header, Row languageRow, ZipFile zipFile) {
        List<Language> languages = new ArrayList<>();
        String key = "";
        String dsc = "";

        // Extract key and description values
        for (int i = 0; i < header.getLastCellNum(); i++) {
            // RETURN_BLANK_AS_NULL turns both missing and blank cells into null, so the null
            // checks skip them.
            Cell headerCell = header.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell currentCell = languageRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            // Only the first column headed "Key" is used; getStringCellValue throws for numeric
            // cells, so a numeric header or key ends up as a row error in the caller.
            if (headerCell != null && currentCell != null && headerCell.getStringCellValue().equals("Key")) {
                key = currentCell.getStringCellValue();
                break;
            }
        }

        key = StringHelper.requireNonBlank(key, MailController.decode(""));

        for (int i = 0; i < header.getLastCellNum(); i++) {
            Cell headerCell = header.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell currentCell = languageRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            if (headerCell != null && currentCell != null && headerCell.getStringCellValue().equals("")) {
                dsc = currentCell.getStringCellValue();
                break;
            }
        }

        // Iterate through all cells in the header to find language columns
        for (int i = 0; i < header.getLastCellNum(); i++) {
            Cell headerCell = header.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell currentCell = languageRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            // Skip the key and description columns and empty cells
            if (headerCell != null && currentCell != null &&
                    !headerCell.getStringCellValue().equals("Key") &&
                    !headerCell.getStringCellValue().equals("")) {

                String langCode = headerCell.getStringCellValue();
                String value = currentCell.getStringCellValue();

                // Columns with no text are skipped, so a row produces languages only for the codes
                // it actually fills in; a row with a key but no values returns an empty list and
                // adds nothing.
                if (StringHelper.hasText(langCode) && StringHelper.hasText(value)) {
                    Language language = new Language();
                    language.setKey(key);
                    language.setLang(langCode);
                    language.setValue(value);
                    language.setDsc(dsc);
                    languages.add(language);
                }
            }
        }
        
        return languages;
    }
}
