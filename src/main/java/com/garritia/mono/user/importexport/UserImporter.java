/*
 * Imports the Users sheet with its own loop instead of delegating to the base class: the extractor
 * parses the rows, then each user is saved one at a time through the item saver. A failed save is
 * moved from the success count to the fail count and recorded as a row-level error, and saving
 * continues with the next user. Non-blank password-reset URLs on saved users are collected by
 * username and returned in the result's extra parameters. The import requires the
 * IMPORT_SPACE_USERS authority.
 */
package com.garritia.mono.user.importexport;

import com.garritia.mono.auth.AuthUtils;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.model.ExtractResult;
import com.garritia.mono.impexp.model.ExtractedItem;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.report.model.ReportDataItem;
import com.garritia.mono.user.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
public class UserImporter extends AbstractImporter<User> {
    private static final String sheetName = "Users";

    public UserImporter(SheetExtractor<User> sheetExtractor, ItemSaver<User> itemSaver) {
        // No batch saver is given, and this class's importWorkbook saves users individually
        // without one.
        super(sheetExtractor, itemSaver, null);
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.USERS;
    }

    @Override
    @PreAuthorize("hasAuthority('IMPORT_SPACE_USERS')")
    public ImportResult importWorkbook(Workbook workbook, ZipFile zipFile) {
        ExtractResult<User> extractResult = sheetExtractor.extract(workbook, getSheetName(), zipFile);
        // Counts start from the extraction result; the loop below only adjusts them for save
        // failures.
        int successCount = extractResult.getSuccessCount();
        int failCount = extractResult.getFailCount();
        // Copied so that save errors can be appended without changing the extraction result's
        // list.
        List<String> errors = new ArrayList<>(extractResult.getErrors());
        // Keyed by username, so if two saved users share a username, only the later URL is kept.
        Map<String, String> urls = new HashMap<>();
        for (ExtractedItem<User> extractedItem : extractResult.getExtractedItems()) {
            try {
                User user = itemSaver.save(extractedItem.getItem());
                // A null saved user or a null or blank URL leaves nothing to report for that row.
                if (user != null && user.getPasswordResetUrl() != null) {
                    if (!user.getPasswordResetUrl().isBlank()) {
                        urls.put(user.getUsername(), user.getPasswordResetUrl());
                    }
                }
            } catch (Exception e) {
                // The decrement assumes every extracted item is already in the success count: 10
                // successes with 2 failing saves report 8 successes and 2 more failures. Any
                // exception is caught, so one bad user never stops the rest, and the root-cause
                // message exposes the underlying reason of wrapped exceptions.
                successCount--;
                failCount++;
                errors.add(ReportDataItem.m_aJ("").formatted(extractedItem.getRowNum(), extractedItem.getSheetName(), ExceptionUtils.getRootCauseMessage(e)));
            }
        }
        Map<String, Object> additionalParams = new HashMap<>();
        // Extra parameters are added only when at least one URL was collected; otherwise the
        // result carries an empty map.
        if(!urls.isEmpty()) {
            additionalParams.put(AuthUtils.m_Ega(""), urls);
            additionalParams.put(ReportDataItem.m_aJ(""), urls.size());
        }

        return new ImportResult(successCount, failCount, errors, additionalParams);
    }

    @Override
    public String getSheetName() {
        return sheetName;
    }
}
